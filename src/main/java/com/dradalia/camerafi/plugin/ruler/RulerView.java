/*
 * Draws a movable measuring rectangle, a tick scale along the bottom and two length labels, and
 * lets one or two fingers drag the rectangle's edges. Touch handling picks the nearest vertical
 * and horizontal edge for each finger and records clamped drag offsets in two slots. onDraw adds
 * each slot's offsets to the stored edges, so edges move live without changing the stored values.
 * When a finger lifts, its offsets are folded into the stored edges, and on the last lift all four
 * edges are saved through PrefUtil. Lengths are pixel distances times a stored pixel scale, and an
 * optional frozen bitmap is drawn beneath everything.
 */
package com.dradalia.camerafi.plugin.ruler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dradalia.camerafi.R;

import java.util.Locale;

import unnamed.LocaleUtil;
import unnamed.PrefUtil;
import unnamed.ResourceLoader;

public class RulerView extends View {

    private int viewWidth;
    private int viewHeight;

    private Paint horizontalLinePaint;
    private Paint verticalLinePaint;
    private Paint selectionFillPaint;
    private Paint whiteBoxPaint1;
    private Paint whiteBoxPaint2;
    private Paint textPaint;

    /**
     * Committed edge positions in view pixels, read from and written to PrefUtil; live drag
     * offsets are added on top of them when drawing.
     */
    private float fixedLeft;
    private float fixedRight;
    private float fixedTop;
    private float fixedBottom;

    /**
     * Where each finger slot went down; drag offsets are measured from these points.
     */
    private float downX1;
    private float downX2;
    private float downY1;
    private float downY2;

    /**
     * Live offsets for slot 1 (X1/Y1) and slot 2 (X2/Y2), already truncated and clamped by
     * clampCoordinate, and reset to 0 once folded into the fixed edges.
     */
    private float dragX1;
    private float dragX2;
    private float dragY1;
    private float dragY2;

    /**
     * Which edge each slot moves: 0 means left or top, 1 means right or bottom.
     */
    private int touchSideX1;
    private int touchSideX2;
    private int touchSideY1;
    private int touchSideY2;

    /**
     * 1 while the first finger drives slot 1; after a non-final lift it holds the lifted pointer's
     * index, so 0 means the remaining finger now drives slot 2.
     */
    private int activePointer = -1;

    /**
     * Limits for edge clamping and label placement, set from the view size in onSizeChanged or
     * replaced through setBounds.
     */
    private int boundLeft;
    private int boundRight;
    private int boundTop;
    private int boundBottom;

    private float xdpi;

    /**
     * Ratio of the display density to 3, so sizes written for a density-3 screen scale down, e.g.
     * density 2 gives 0.667 and a 50 text size becomes about 33.
     */
    private float density;

    private Context context;

    private Bitmap freezingBitmap;
    private float freezingBitmapX;
    private float freezingBitmapY;

    /**
     * The context must be an Activity, because initPaints casts it to one to read display metrics;
     * the three raw tables are loaded before any painting setup.
     */
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ResourceLoader.loadUsbCameras(context, R.raw.usb_cameras);
        ResourceLoader.loadPixelScales(context, R.raw.pixel_scales);
        ResourceLoader.loadZoomNames(context, R.raw.zoom_names);

        initPaints();
    }

    private void initPaints() {
        // computeLayout has to run before the text size is set, because it is what assigns
        // density, which scaleFloatToDensity uses.
        DisplayMetrics metrics = LocaleUtil.getDisplayMetrics((Activity)context);
        xdpi = metrics.xdpi;
        computeLayout(metrics);
        PrefUtil.setXdpi(getContext(), xdpi);

        horizontalLinePaint = new Paint();
        horizontalLinePaint.setColor(0xFF00FF00);

        verticalLinePaint = new Paint();
        verticalLinePaint.setColor(0xFF00FF00);

        selectionFillPaint = new Paint();
        selectionFillPaint.setColor(0x23DBDBDB);

        whiteBoxPaint1 = new Paint();
        whiteBoxPaint1.setColor(0xFFFFFFFF);

        whiteBoxPaint2 = new Paint();
        whiteBoxPaint2.setColor(0xFFFFFFFF);

        textPaint = new Paint();
        textPaint.setColor(0xFF070707);
        textPaint.setTextSize(scaleFloatToDensity(50));
    }

    /**
     * Loads the saved edges, or when all four are zero places a centered square one centimetre
     * wide, since xdpi / 2.54 is pixels per cm. With xdpi 254 and a 1080-pixel width, the square
     * spans 490 to 590.
     */
    private void computeLayout(DisplayMetrics metrics) {
        float width = xdpi / 2.54f;

        fixedLeft = PrefUtil.getFixedLeft(getContext());
        fixedRight = PrefUtil.getFixedRight(getContext());
        fixedTop = PrefUtil.getFixedTop(getContext());
        fixedBottom = PrefUtil.getFixedBottom(getContext());
        // A sum of zero is taken as nothing saved yet, which is also the state resetLayout writes.
        if (fixedLeft + fixedRight + fixedTop + fixedBottom == 0) {
            fixedLeft = (metrics.widthPixels - width) / 2.0f;
            fixedRight = (metrics.widthPixels + width) / 2.0f;
            fixedTop = (metrics.heightPixels - width) / 2.0f;
            fixedBottom = (metrics.heightPixels + width) / 2.0f;
        }

        density = metrics.density / 3.0f;
    }

    /**
     * Zeroing the stored edges makes computeLayout fall back to the centered one-centimetre
     * square, and invalidate redraws it.
     */
    public void resetLayout(DisplayMetrics metrics) {
        PrefUtil.setFixedLeft(getContext(), 0);
        PrefUtil.setFixedRight(getContext(), 0);
        PrefUtil.setFixedTop(getContext(), 0);
        PrefUtil.setFixedBottom(getContext(), 0);
        computeLayout(metrics);
        invalidate();
    }

    /**
     * Each edge is drawn as three adjacent one-pixel lines so it appears three pixels thick.
     */
    private void drawVerticalLines(Canvas canvas, float left, float right, float top, float bottom) {
        canvas.drawLine(left - 1, top, left - 1, bottom, verticalLinePaint);
        canvas.drawLine(left + 0, top, left + 0, bottom, verticalLinePaint);
        canvas.drawLine(left + 1, top, left + 1, bottom, verticalLinePaint);

        canvas.drawLine(right - 1, top, right - 1, bottom, verticalLinePaint);
        canvas.drawLine(right + 0, top, right + 0, bottom, verticalLinePaint);
        canvas.drawLine(right + 1, top, right + 1, bottom, verticalLinePaint);
    }

    private void drawHorizontalLines(Canvas canvas, float left, float right, float top, float bottom) {
        canvas.drawLine(left, top - 1, right, top - 1, horizontalLinePaint);
        canvas.drawLine(left, top + 0, right, top + 0, horizontalLinePaint);
        canvas.drawLine(left, top + 1, right, top + 1, horizontalLinePaint);

        canvas.drawLine(left, bottom - 1, right, bottom - 1, horizontalLinePaint);
        canvas.drawLine(left, bottom + 0, right, bottom + 0, horizontalLinePaint);
        canvas.drawLine(left, bottom + 1, right, bottom + 1, horizontalLinePaint);
    }

    /**
     * Orders the corners first, because a dragged edge can cross its partner and leave left
     * greater than right or top greater than bottom.
     */
    private void drawSelection(Canvas canvas, float left, float right, float top, float bottom) {
        float xMin = right > left ? left : right;
        float xMax = xMin == right ? left : right;
        float yMin = bottom > top ? top : bottom;
        float yMax = yMin == bottom ? top : bottom;
        canvas.drawRect(xMin, yMin, xMax, yMax, selectionFillPaint);
    }

    /**
     * Places the width readout below whichever horizontal edge is lower, centered on the rectangle
     * and kept 10 pixels inside the bounds.
     */
    private void drawTopLabel(Canvas canvas, float left, float right, float top, float bottom) {
        float y = bottom > top ? bottom : top;

        String text = formatLength(left, right);
        // Box width grows 29 units for each character beyond six; "2.500㎜" has six characters,
        // giving 189 + 0 + 7 + 1 = 197 before density scaling.
        final int WIDTH = 189 + (text.length() - 6) * 29 + 7 + (text.contains("㎜") ? 1 : 0); // 글자 길이에 따른 박스길이 보정

        Rect rect = new Rect(0, 0, scaleIntToDensity(WIDTH), scaleIntToDensity(56));
        int width = rect.width();
        int height = rect.height();

        // The float sum is truncated to int by compound assignment onto the Rect field.
        rect.left += (left + right - width) / 2;
        // Clamps the box horizontally between boundLeft + 10 and boundRight - width - 10.
        rect.left = rect.left < boundLeft + 10 ? boundLeft + 10 : rect.left > boundRight - width - 10 ? boundRight - width - 10 : rect.left;
        rect.right = rect.left + width;

        rect.top += y + 10;
        rect.top = rect.top < 10 ? 10 : rect.top > boundBottom - height - 10 ? boundBottom - height - 10 : rect.top;
        rect.bottom = rect.top + height;

        canvas.drawRect(rect, horizontalLinePaint);
        canvas.drawRect(rect.left + 3, rect.top + 3, rect.right - 3, rect.bottom - 3, whiteBoxPaint1);
        canvas.drawText(text, rect.left + scaleIntToDensity(10), rect.bottom - scaleIntToDensity(10), textPaint);
    }

    /**
     * Places the height readout to the right of whichever vertical edge is further right,
     * vertically centered on the rectangle and clamped like the top label.
     */
    private void drawSideLabel(Canvas canvas, float left, float right, float top, float bottom) {
        float x = right > left ? right : left;

        String text = formatLength(top, bottom);
        final int WIDTH = 189 + (text.length() - 6) * 29 + 7 + (text.contains("㎜") ? 1 : 0); // 글자 길이에 따른 박스길이 보정

        Rect rect = new Rect(0, 0, scaleIntToDensity(WIDTH), scaleIntToDensity(56));
        int width = rect.width();
        int height = rect.height();

        rect.left += x + 10;
        rect.left = rect.left < 10 ? 10 : rect.left > boundRight - width - 10 ? boundRight - width - 10 : rect.left;
        rect.right = rect.left + width;

        rect.top += (top + bottom - height) / 2;
        rect.top = rect.top < 10 ? 10 : rect.top > boundBottom - height - 10 ? boundBottom - height - 10 : rect.top;
        rect.bottom = rect.top + height;

        canvas.drawRect(rect, verticalLinePaint);
        canvas.drawRect(rect.left + 3, rect.top + 3, rect.right - 3, rect.bottom - 3, whiteBoxPaint2);
        canvas.drawText(text, rect.left + scaleIntToDensity(10), rect.bottom - scaleIntToDensity(10), textPaint);
    }

    /**
     * Draws a translucent black strip along the bottom with a tick every INTERVAL pixels, where
     * INTERVAL is the gap between the stored scale start and end.
     */
    private void drawScale(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(scaleFloatToDensity(50));
        Paint bigTickPaint = new Paint();
        bigTickPaint.setColor(0xFFFFFFFF);
        final int SMALL = scaleIntToDensity(40);
        final int MIDDLE = scaleIntToDensity(55);
        final int BIG = scaleIntToDensity(70);
        final int BLACK_HEIGHT = scaleIntToDensity(150);

        final float INTERVAL = Math.abs((PrefUtil.getScaleStart(getContext()) - PrefUtil.getScaleEnd(getContext())));

        Paint scaleBackgroundPaint = new Paint();
        scaleBackgroundPaint.setColor(0x80000000);
        canvas.drawRect(0, viewHeight - BLACK_HEIGHT, viewWidth, viewHeight - 1, scaleBackgroundPaint);

        // Every 10th tick is long, every 5th is medium and the rest are short.
        for (int i = 0; viewWidth / INTERVAL > i; ++i) {
            int targetPaintWidth = SMALL;
            int num = i % 10;
            if (num == 0)
                targetPaintWidth = BIG;
            else if (i % 5 == 0)
                targetPaintWidth = MIDDLE;

            final int Y = viewHeight - BLACK_HEIGHT + targetPaintWidth;

            float xi = i * INTERVAL;
            float x1 = xi + 0;
            canvas.drawLine(x1, viewHeight - BLACK_HEIGHT, x1, Y, num == 0 ? bigTickPaint : paint);

            // Ticks become three pixels wide only when they are more than 4 pixels apart, so dense
            // ticks do not merge.
            if (INTERVAL > 4) {
                float x2 = xi + 1;
                canvas.drawLine(x2, viewHeight - BLACK_HEIGHT, x2, Y, num == 0 ? bigTickPaint : paint);
                int drawMultipleLineOnRight = 2;
                float x = xi + drawMultipleLineOnRight;
                canvas.drawLine(x, viewHeight - BLACK_HEIGHT, x, Y, num == 0 ? bigTickPaint : paint);
            }

            int yRulerValue = 5;
            int yRulerValue2 = 10;
            int yRulerValue3 = 20;
            int yRulerValue4 = 50;
            int yRulerValue5 = 200;
            // Label spacing widens as ticks get denser: every 5th tick at 20 pixels or more, every
            // 10th from 10 to 20, every 20th from 5 to 10, every 50th from 2 to 5, and every 200th
            // below 2. The x shift moves numbers with more digits further left so they sit on
            // their tick.
            if (INTERVAL >= yRulerValue3 && i % 5 == 0 || INTERVAL < yRulerValue3 && INTERVAL >= yRulerValue2 && i % 10 == 0 || INTERVAL < yRulerValue2 && INTERVAL >= yRulerValue && i % 20 == 0 || INTERVAL < yRulerValue && INTERVAL >= 2 && i % yRulerValue4 == 0 || INTERVAL < 2 && i % yRulerValue5 == 0)
                canvas.drawText(String.format("%d", i), 1 + xi - (i == 0 ? 0 : scaleIntToDensity(i < yRulerValue2 ? 13 : i < 100 ? 29 : i < 1000 ? 43 : 59)), viewHeight - scaleIntToDensity(15), paint);
        }

        String[] scale_strings = new String[]{"1㎝", "1㎜", "100㎛", "10㎛", "1㎛"};
        // The index follows the decimal exponent of the stored scale: a scale of 1 gives
        // log10(10000) = 4 and index 0, "1㎝", and a scale of 0.1 gives index 1, "1㎜".
        int scale_idx = 4 - (int)(Math.log10(PrefUtil.getScale(getContext()) * 10000));

        canvas.drawText(String.format("DIV=%s", scale_strings[scale_idx]), viewWidth - scaleIntToDensity(300), viewHeight - scaleIntToDensity(160), paint);
    }

    private void drawFreezingBitmap(Canvas canvas) {
        // The bitmap is drawn only when the freezing preference is on and a bitmap has been
        // supplied, and it is drawn first so everything else paints over it.
        if (PrefUtil.isFreezingEnabled() && freezingBitmap != null) {
            canvas.drawBitmap(freezingBitmap, freezingBitmapX, freezingBitmapY, new Paint());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each edge is its stored value plus the offset of whichever slot has claimed that side; a
        // slot that holds the opposite side adds nothing.
        float left = fixedLeft + (touchSideX1 == 0 ? dragX1 : 0) + (touchSideX2 == 0 ? dragX2 : 0);
        float right = fixedRight + (touchSideX1 == 1 ? dragX1 : 0) + (touchSideX2 == 1 ? dragX2 : 0);
        float top = fixedTop + (touchSideY1 == 0 ? dragY1 : 0) + (touchSideY2 == 0 ? dragY2 : 0);
        float bottomDraw = fixedBottom + (touchSideY1 == 1 ? dragY1 : 0) + (touchSideY2 == 1 ? dragY2 : 0);

        drawFreezingBitmap(canvas);
        drawScale(canvas);

        drawVerticalLines(canvas, left, right, top, bottomDraw);
        drawHorizontalLines(canvas, left, right, top, bottomDraw);
        drawSelection(canvas, left, right, top, bottomDraw);
        drawTopLabel(canvas, left, right, top, bottomDraw);
        drawSideLabel(canvas, left, right, top, bottomDraw);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;

        boundLeft = 0;
        boundRight = viewWidth - 1;
        boundTop = 0;
        boundBottom = viewHeight - 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    // Limits a drag offset so the moved edge stays inside the bounds.
    private float clampCoordinate(float origin, int touchSide, boolean isX) {
        float fixed = isX ? fixedLeft : fixedTop;
        float limitRef = isX ? fixedRight : fixedBottom;
        float max = isX ? boundRight : boundBottom;
        float min = isX ? boundLeft : boundTop;

        float result = (int) origin;
        if (touchSide == 0) {
            if(fixed + result < min)
                result = (int)min - fixed;
            else if(fixed + result > max)
                result = (int)max - fixed;
        }
        else if(touchSide == 1) {
            if(limitRef + result < min)
                result = (int)min - limitRef;
            else if(limitRef + result > max)
                result = (int)max - limitRef;
        }

        return result;
    }

    /**
     * The distance in pixels times the stored pixel scale is treated as centimetres, and the unit
     * is then picked by size. For example, 1.2 stays "1.200㎝", 0.25 becomes "2.500㎜" and 0.05
     * becomes "500.000㎛".
     */
    private String formatLength(float start, float end) {
        float scale = PrefUtil.getPixelScale(getContext());
        String.format(Locale.getDefault(), "%.3f㎜", Math.abs(end - start) * scale);
        final double length = Math.abs(end - start) * scale;
        double pixelLength_2 = length;
        String unit = "㎛";
        Log.d("getTextLength", String.format("pixelLength_1 : %f", pixelLength_2));

        // The 0.999-style limits sit just below the powers of ten, so a value that falls just
        // under one after float rounding still moves up to the larger unit.
        if (length > 0.999) {
            unit = "㎝";
        } else if (length > 0.0999) {
            unit = "㎜";
            pixelLength_2 *= 10;
        } else if (length > 0.0000999) {
            unit = "㎛";
            pixelLength_2 *= 10000;
        } else if (length > 0.0000000999) {
            unit = "㎛";
            pixelLength_2 *= 10000;
        }
        Log.d("getTextLength", String.format("pixelLength_2 : %f", pixelLength_2));

        return String.format(Locale.getDefault(), "%.3f%s", pixelLength_2, unit);
    }

    /**
     * Always returns true, so the view receives the whole gesture after the first ACTION_DOWN.
     */
    private boolean handleTouch(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointer = 1;
                downX1 = event.getX(0);
                downY1 = event.getY(0);

                // Each finger takes whichever vertical and horizontal edge is nearer to where it
                // went down, so one finger moves one corner. On a tie the right or bottom edge
                // wins.
                touchSideX1 = java.lang.Math.abs(downX1 - fixedLeft) < java.lang.Math.abs(downX1 - fixedRight) ? 0 : 1;
                touchSideY1 = java.lang.Math.abs(downY1 - fixedTop) < java.lang.Math.abs(downY1 - fixedBottom) ? 0 : 1;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // With a single finger down, only the slot that activePointer marks as live is
                // updated, and its position is always read from pointer index 0.
                if(event.getPointerCount() == 1) {
                    if (activePointer == 1) {
                        dragX1 = event.getX(0) - downX1;
                        dragX1 = clampCoordinate(dragX1, touchSideX1, true);
                        dragY1 = event.getY(0) - downY1;
                        dragY1 = clampCoordinate(dragY1, touchSideY1, false);
                    } else if (activePointer == 0) {
                        dragX2 = event.getX(0) - downX2;
                        dragX2 = clampCoordinate(dragX2, touchSideX2, true);
                        dragY2 = event.getY(0) - downY2;
                        dragY2 = clampCoordinate(dragY2, touchSideY2, false);
                    }

                    Log.d("onTouchEvent_", String.format("ACTION_MOVE event.getX(0):%f, moveX1:%f",
                            event.getX(0), dragX1));
                }
                else if(event.getPointerCount() >= 2) {
                    dragX1 = event.getX(0) - downX1;
                    dragX2 = event.getX(1) - downX2;
                    dragX1 = clampCoordinate(dragX1, touchSideX1, true);
                    dragX2 = clampCoordinate(dragX2, touchSideX2, true);

                    dragY1 = event.getY(0) - downY1;
                    dragY2 = event.getY(1) - downY2;
                    dragY1 = clampCoordinate(dragY1, touchSideY1, false);
                    dragY2 = clampCoordinate(dragY2, touchSideY2, false);
                }
                invalidate();

                break;

            case MotionEvent.ACTION_UP:
                // The last finger's slot is folded into the stored edges, and then all four edges
                // are saved so the rectangle survives recreation.
                if (activePointer == 1) {

                    if (touchSideX1 == 0) fixedLeft += dragX1;
                    else if (touchSideX1 == 1) fixedRight += dragX1;
                    dragX1 = 0;

                    if (touchSideY1 == 0) fixedTop += dragY1;
                    else if (touchSideY1 == 1) fixedBottom += dragY1;
                    dragY1 = 0;

                } else if (activePointer == 0) {

                    if (touchSideX2 == 0) fixedLeft += dragX2;
                    else if (touchSideX2 == 1) fixedRight += dragX2;
                    dragX2 = 0;

                    if (touchSideY2 == 0) fixedTop += dragY2;
                    else if (touchSideY2 == 1) fixedBottom += dragY2;
                    dragY2 = 0;

                }

                performClick();
                invalidate();

                PrefUtil.setFixedLeft(getContext(), fixedLeft);
                PrefUtil.setFixedRight(getContext(), fixedRight);
                PrefUtil.setFixedTop(getContext(), fixedTop);
                PrefUtil.setFixedBottom(getContext(), fixedBottom);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger takes the edges opposite to slot 1, so the two fingers move
                // opposite corners even if it lands nearer to one of slot 1's edges.
                if (activePointer == 1) {
                    downX2 = event.getX(1);
                    downY2 = event.getY(1);

                    touchSideX2 = touchSideX1 == 1 ? 0 : 1;
                    touchSideY2 = touchSideY1 != 1 ? 1 : 0;
                }
                else if (activePointer == 0) {
                    // Slot 1 is refilled from pointer 0 with the edges slot 2 does not hold.
                    downX1 = event.getX(0);
                    downY1 = event.getY(0);

                    touchSideX1 = touchSideX2 == 1 ? 0 : 1;
                    touchSideY1 = touchSideY2 == 1 ? 0 : 1;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Saving the lifted pointer's index tells later single-finger moves which slot the
                // remaining finger drives: index 0 lifting leaves slot 2 live.
                activePointer = event.getActionIndex();
                if (activePointer == 0) {

                    if (touchSideX1 == 0) fixedLeft += dragX1;
                    else if (touchSideX1 == 1) fixedRight += dragX1;
                    dragX1 = 0;

                    if (touchSideY1 == 0) fixedTop += dragY1;
                    else if (touchSideY1 == 1) fixedBottom += dragY1;
                    dragY1 = 0;

                } else if (activePointer >= 1) {

                    if (touchSideX2 == 0) fixedLeft += dragX2;
                    else if (touchSideX2 == 1) fixedRight += dragX2;
                    dragX2 = 0;

                    if (touchSideY2 == 0) fixedTop += dragY2;
                    else if (touchSideY2 == 1) fixedBottom += dragY2;
                    dragY2 = 0;

                }

                performClick();
                invalidate();
                break;

            // A cancelled gesture drops the live offsets without folding them in, so the rectangle
            // returns to its stored edges.
            case MotionEvent.ACTION_CANCEL:
                dragX1 = dragY1 = dragX2 = dragY2 = 0;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Renders the whole view, frozen bitmap included, into a new ARGB bitmap of the current size.
     * It should be called after layout, because createBitmap rejects a zero width or height.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        return bitmap;
    }

    /**
     * Only stores the image and its position; nothing is redrawn until the view is next
     * invalidated.
     */
    public void setFreezingBitmap(Bitmap freezingBitmap, float x, float y) {
        this.freezingBitmap = freezingBitmap;
        this.freezingBitmapX = x;
        this.freezingBitmapY = y;
    }

    public Bitmap getFreezingBitmap() {
        return freezingBitmap;
    }

    private int scaleIntToDensity(int value) {
        return (int) (value * density);
    }

    private float scaleFloatToDensity(float value) {
        return value * density;
    }

    /**
     * Replaces the clamping and label limits until the next size change, when onSizeChanged
     * overwrites them.
     */
    public void setBounds(int left, int right, int top, int bottom) {
        boundLeft = left;
        boundRight = right;
        boundTop = top;
        boundBottom = bottom;
    }

    public String getTail() {
        return "_ruler";
    }

}
