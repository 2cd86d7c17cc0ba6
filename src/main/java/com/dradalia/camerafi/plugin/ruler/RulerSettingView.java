/*
 * Draws two vertical green lines over the camera preview that the user drags with one or two
 * fingers to span a known length, with arrows and a unit label between them, and turns that span
 * into a units-per-pixel calibration. Line positions start from RulerPreferences, or, when a saved
 * value is zero, are centred around a width derived from the zoom ratio and the screen's
 * horizontal dpi. Touch handling keeps a live drag offset per pointer (baseX, baseX2) that onDraw
 * adds to the line that pointer holds. The offset is folded into startLinePos or endLinePos when
 * the pointer lifts. updateCalibration writes the calibration and positions back, and
 * setType/getType map a type index to the stored unit value.
 */
package com.dradalia.camerafi.plugin.ruler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dradalia.camerafi.TraceLogger;
import com.dradalia.widget.UVCCameraTextureView;

import java.util.Locale;

import unnamed.CameraState;
import unnamed.LocaleUtil;
import unnamed.RulerPreferences;
import unnamed.ZoomManager;

public class RulerSettingView extends View {

    /**
     * Shared by the lines, arrows and label; its text size is fixed once in initView.
     */
    private Paint paint;
    private Context context;


    private Bitmap bitmap;
    private float bitmapX, bitmapY;

    /**
     * Committed line x positions in view pixels; a drag in progress stays in baseX/baseX2 until
     * its pointer lifts.
     */
    private float startLinePos, endLinePos;

    /**
     * X where each pointer went down; drag offsets are measured from these, so they stay
     * continuous when the other pointer lifts.
     */
    private float baseTouchX;
    private float baseTouchX2;

    /**
     * Live, clamped drag offsets of the first (baseX) and second (baseX2) pointer.
     */
    private float baseX, baseXi;
    private float baseX2, baseXi2;
    // 1 while the first pointer drives a line, 0 for the second one
    private static final int FIRST_POINTER = 1;
    private static final int SECOND_POINTER = 0;
    /**
     * -1 until the first ACTION_DOWN, so no pointer drives a line before then.
     */
    private int mFlag = -1;

    // Bound of this view
    private int left, right, top, bottom;

    private float xdpi;
    private static final int LEFT = 0, RIGHT = 1;
    /**
     * Which line, LEFT or RIGHT, the first (pingPong) and second (pingPong2) pointer holds; onDraw
     * adds an offset only to the line its pointer holds.
     */
    private int pingPong = 0, pingPong2 = 0;
    private int iWidth;
    private int iHeight;



    /**
     * Density relative to 3.0, used to size text and arrows; set in computeLinePositions.
     */
    private float scale;
    /**
     * The context must be an Activity, because initView casts it to read the display metrics.
     */
    public RulerSettingView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;


        TraceLogger.s(TraceLogger.getMethodName());

        initView();

        TraceLogger.e(TraceLogger.getMethodName());
    }

    private void initView() {
        TraceLogger.s(TraceLogger.getMethodName());

        DisplayMetrics dm = LocaleUtil.getDisplayMetrics( (Activity) context );
        xdpi = dm.xdpi;

        // Must run before the text size is set below, since it sets scale, which scaleFloat reads.
        computeLinePositions(dm);
        RulerPreferences.setXdpi(getContext(), xdpi);

        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setTextSize(scaleFloat(50));
        TraceLogger.e(TraceLogger.getMethodName());
    }

    /**
     * Computes and sets the initial (or default) positions of the two ruler lines
     * based on the current camera zoom level and view dimensions.
     *
     * @param dm DisplayMetrics of the current device.
     */
    private void computeLinePositions(DisplayMetrics dm) {
        TraceLogger.s(TraceLogger.getMethodName());

        float xdpmm = xdpi / 25.4f;                                                 // Pixels per millimeter
        int iCamId = ZoomManager.getCameraState().getCameraId();                   // Current camera ID
        int iZoomIndex = ZoomManager.getCameraState().getZoomIndex();               // Current zoom level
        int iCamWidth = UVCCameraTextureView.getCameraWidth2();    // Camera preview width
        TraceLogger.l(TraceLogger.getMethodName(), "cameraId:%d, zoomIndex:%d, cameraWidth:%d", iCamId, iZoomIndex, iCamWidth);

        // A ratio of exactly 1 is kept as is; any other ratio is rescaled for the display first.
        float temp = ZoomManager.getZoomRatio(iCamId, iZoomIndex, iCamWidth);
        if (temp != 1f) {
            temp = ZoomManager.scaleZoomRatio(dm, temp);
        }

        temp *= xdpmm;                                                              // Scaled size of the live preview view at current zoom. Convert to pixels.
        TraceLogger.l(TraceLogger.getMethodName(), "zoomIndex:%d, temp:%f", iZoomIndex, temp);

        // A saved value of 0 means unset. Example: xdpi 420 gives 16.54 px/mm, so temp 10 becomes
        // 165.4 px; with widthPixels 1080 the lines sit at 457.3 and 622.7. A line saved at
        // exactly x=0 is therefore recentred next time.
        if (RulerPreferences.getStartLinePos(getContext()) == 0)                    // Default line positions in the center
            startLinePos = (dm.widthPixels - temp) / 2f;
        else
            startLinePos = RulerPreferences.getStartLinePos(getContext());          // Saved line position

        if (RulerPreferences.getEndLinePos(getContext()) == 0)
            endLinePos = (dm.widthPixels + temp) / 2f;
        else
            endLinePos = RulerPreferences.getEndLinePos(getContext());

        // Writes the chosen positions back, so later calls read them as saved values instead of
        // defaults.
        RulerPreferences.setStartLinePos(getContext(), startLinePos);
        RulerPreferences.setEndLinePos(getContext(), endLinePos);

        // Example: density 2.0 gives scale 0.667, so the 50 px text size becomes about 33 px.
        scale = dm.density / 3.0f;

        TraceLogger.e(TraceLogger.getMethodName());
    }

    public void resetLines(DisplayMetrics dm) {
        TraceLogger.s(TraceLogger.getMethodName());

        // Zeroing both saved positions makes computeLinePositions fall back to the centred
        // defaults, which it then saves again.
        RulerPreferences.setStartLinePos(getContext(), 0);
        RulerPreferences.setEndLinePos(getContext(), 0);

        computeLinePositions(dm);

        TraceLogger.e(TraceLogger.getMethodName());
    }

    // ==== Line Rendering Helpers ====

    private void drawBoundaryLines(Canvas canvas, float leftPos, float rightPos) {
        // Lines span the full height between the top and bottom bounds.
        canvas.drawLine(leftPos, top, leftPos, bottom, paint);
        canvas.drawLine(rightPos, top, rightPos, bottom, paint);
    }

    private void drawMeasureArrows(Canvas canvas, float leftPos, float rightPos) {
        float temp = 0;
        // Orders the pair so the arrows point outward whichever line is further right.
        if (leftPos > rightPos) {
            temp = rightPos;
            rightPos = leftPos;
            leftPos = temp;
        }

        // Arrows sit at 80% of the view height, and the label three offsets below them.
        float y = iHeight * 0.8f;
        float offset = scaleFloat(20);

        // Seven segments as x/y pairs: at each end two arrowhead strokes and a vertical tick set
        // back by offset, then a shaft joining the two ticks.
        float pts[] = {
                leftPos,                y,
                leftPos + offset ,      y - offset,
                leftPos,               y,
                leftPos + offset ,      y + offset,
                leftPos + offset ,     y - offset,
                leftPos + offset ,     y + offset,
                rightPos,               y,
                rightPos - offset ,     y - offset,
                rightPos,               y,
                rightPos - offset ,     y + offset,
                rightPos - offset ,     y - offset,
                rightPos - offset ,     y + offset,
                leftPos + offset ,     y,
                rightPos - offset ,     y };

        canvas.drawLines(pts, paint);

        String unit ;
        float unitScale = 1;

        // Picks a symbol and multiplier so the label shows a whole number: 0.01 × 10000 gives 100,
        // 0.001 gives 10 and 0.0001 gives 1; values matching no case use nm with ×10⁷.
        float unitValue = RulerPreferences.getUnitValue(getContext());
        if (unitValue == 1f) {
            unit = "\u339d";
            unitScale = 1;
        } else if (unitValue == 0.1f) {
            unit = "\u339c";
            unitScale = 10;
        } else if (unitValue == 0.01f || unitValue == 0.001f || unitValue == 0.0001f) {
            unit = "\u339b";
            unitScale = 10000;
        } else {
            unit = "nm";
            unitScale = 10000000;
        }
        String distanceString = String.format(Locale.getDefault(),"%.0f%s", unitValue * unitScale, unit);
        // Rough width of 32 scaled px per character, used only to centre the label between the
        // lines.
        float textWidth = distanceString.length() * scaleInt(32);
        canvas.drawText(distanceString, ((leftPos + rightPos - textWidth) / 2), y + (offset * 3), paint);
    }

    private void drawBitmapOverlay(Canvas canvas) {
        if (RulerPreferences.isOverlayVisible() && bitmap != null) {
            // Drawn first so the lines and arrows appear on top; bitmapX/bitmapY set its top-left
            // corner.
            canvas.drawBitmap(bitmap, bitmapX, bitmapY, new Paint());
        }
    }
    // =======================================================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        // Each line adds the live offset of whichever pointer holds it; with no drag both offsets
        // are 0 and the committed positions are drawn.
        float startLine = startLinePos + (pingPong == 0 ? baseX : 0) + (pingPong2 == 0 ? baseX2  : 0);
        float endLine = endLinePos + (pingPong == 1 ? baseX : 0) + (pingPong2 == 1 ? baseX2  : 0);

        drawBitmapOverlay(canvas); // <- draw overlay image
        drawBoundaryLines(canvas, startLine, endLine); // <- draw boundary lines
        drawMeasureArrows(canvas, startLine, endLine); // <- draw measure arrow & distance
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        iWidth = w;
        iHeight = h;
        left = 0;
        // Bounds are inclusive pixel columns, so right is the last column; these reset any values
        // set through setBounds.
        right = iWidth - 1;
        top = 0;
        bottom = iHeight - 1;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return doTouchEvent(event);
    }

    private float validationCoord(float val, int iPingPong, boolean c) {
        float f = val;
        float leftPos = c ? startLinePos : baseXi;
        float rightPos = c ? endLinePos : baseXi2;
        // Truncates toward zero, then clamps so the held line stays within left..right. Example:
        // left 0, startLinePos 100, val -150.7 gives -150, then -100, putting the line at 0.
        f = (int) f;
        if (iPingPong == LEFT) {
            if( leftPos + f <  left){
                f = left - leftPos;
            }
            else if(leftPos + f > right){
                f = right - leftPos;
            }
        } else if (iPingPong == RIGHT) {
            if( rightPos + f < left){
                f = left - rightPos;
            }
            else if(rightPos + f > right){
                f = right - rightPos;
            }
        }
        return f;
    }


    private boolean doTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mFlag = FIRST_POINTER;
                baseTouchX = event.getX(0);

                // The nearer line is taken and a tie goes to RIGHT. Example: lines at 300 and 700,
                // touch at 480: 180 < 220, so LEFT.
                if(Math.abs(baseTouchX - startLinePos) < Math.abs(baseTouchX - endLinePos)){
                    pingPong = LEFT;
                }
                else{
                    pingPong = RIGHT;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // With one pointer down, mFlag says which offset it drives; after pointer 0 lifts,
                // the survivor is read at index 0 but still updates baseX2.
                if (event.getPointerCount() == 1 ) {
                    if(mFlag == FIRST_POINTER){
                        baseX = event.getX(0) - baseTouchX;
                        baseX = validationCoord(baseX, pingPong, true);
                    }
                    else if(mFlag == SECOND_POINTER){
                        baseX2 = event.getX(0) - baseTouchX2;
                        baseX2 = validationCoord(baseX2, pingPong2, true);
                    }
                } else if (event.getPointerCount() == 2) {
                    // Index 0 is the first pointer and index 1 the second, while both are down.
                    baseX = event.getX(0) - baseTouchX;
                    baseX2 = event.getX(1) - baseTouchX2;
                    baseX = validationCoord(baseX, pingPong, true);
                    baseX2 = validationCoord(baseX2, pingPong2, true);

                }
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                // Commits the remaining pointer's offset to the line it held and clears it so
                // onDraw does not add it twice.
                if(mFlag == FIRST_POINTER){
                    if(pingPong == LEFT){
                        startLinePos += baseX;
                    }
                    else if(pingPong == RIGHT){
                        endLinePos += baseX;
                    }
                    baseX = 0;
                }else if(mFlag == SECOND_POINTER){
                    if(pingPong2 == LEFT){
                        startLinePos += baseX2;
                    }
                    else if(pingPong2 == RIGHT){
                        endLinePos += baseX2;
                    }
                    baseX2 = 0;
                }
                performClick();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(mFlag == FIRST_POINTER){
                    baseTouchX2 = event.getX(1);
                    // The second pointer takes the other line
                    if(pingPong != 1){
                        pingPong2 = RIGHT;
                    }
                    else{
                        pingPong2 = LEFT;
                    }
                }
                else if(mFlag == SECOND_POINTER){
                    // After pointer 0 has lifted, the new pointer is read at index 0 and grabs the
                    // line the remaining pointer does not hold.
                    baseTouchX = event.getX(0);
                    if(pingPong2 == RIGHT){
                        pingPong = LEFT;
                    }
                    else{
                        pingPong = RIGHT;
                    }
                }
                invalidate();

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Index of the lifted pointer: 0 is the first pointer, 1 the second
                mFlag = event.getActionIndex();
                // The lifted index is stored in mFlag, so lifting pointer 0 leaves mFlag equal to
                // SECOND_POINTER and lifting pointer 1 leaves FIRST_POINTER, naming the pointer
                // still down.
                if(mFlag == 0){
                    if(pingPong == LEFT){
                        startLinePos += baseX;

                    }
                    else if(pingPong == RIGHT){
                        endLinePos += baseX;

                    }
                    baseX = 0;
                }else if(mFlag == 1){
                    if(pingPong2 == LEFT){
                        startLinePos += baseX2;

                    }
                    else if(pingPong2 == RIGHT){
                        endLinePos += baseX2;

                    }
                    baseX2 = 0;
                }
                performClick();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops uncommitted drags, so the lines return to their committed positions.
                baseX = baseX2 = 0;
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    public void updateCalibration() {
        // Gives units per pixel, e.g. 1 / 200 px = 0.005. Lines that coincide give no calibration.
        if (endLinePos == startLinePos)
            return;
        float unitPerPixel = RulerPreferences.getUnitValue(getContext()) / Math.abs(endLinePos - startLinePos);

        RulerPreferences.setUnitPerPixel(getContext(), unitPerPixel);
        // Saved positions are nonzero unless a line sits at x=0, so computeLinePositions reuses
        // them.
        RulerPreferences.setStartLinePos(getContext(), startLinePos);
        RulerPreferences.setEndLinePos(getContext(), endLinePos);
    }

    public void setType(int iType) {
        float f;
        // With zoom units on, the unit comes from the camera state and iType is ignored; otherwise
        // it is 10^-iType, e.g. 2 gives 0.01.
        if(RulerPreferences.isZoomUnitEnabled(getContext())){
            f = ZoomManager.getCameraState().getUnitValue();
        }
        else{
            f = (float)Math.pow(10, iType * -1);
        }
        TraceLogger.l(TraceLogger.getMethodName(), "iType:%d, f:%f", iType, f);
        RulerPreferences.setUnitValue(getContext(), f);
        invalidate();
    }

    public int getType() {
        int iType = 0;
        float f = RulerPreferences.getUnitValue(getContext());
        CameraState cameraState = ZoomManager.getCameraState();

        if(RulerPreferences.isZoomUnitEnabled(getContext())){
            iType = cameraState.getZoomIndex() - cameraState.getMinZoomIndex();
        }
        else{
            // Inverts setType: 0.01 × 10000 = 100, log10 gives 2, so iType 2; with zoom units on
            // it is the zoom index counted from the minimum.
            iType = 4 - (int)Math.log10(f * 10000.f);
        }

        TraceLogger.l(TraceLogger.getMethodName(), "iType:%d, f:%f", iType, f);

        return iType;
    }


    public void setOverlayBitmap(Bitmap bitmap, float x, float y) {
        // Shown on the next draw while the overlay preference is visible.
        this.bitmap = bitmap;
        this.bitmapX = x;
        this.bitmapY = y;
    }

    private int scaleInt(int n) {
        return (int) (n * scale);
    }

    private float scaleFloat(float n) {
        return n * scale;
    }

    public void setBounds(int left, int right, int top, int bottom) {
        // Sets the drawing and clamping bounds; the next onSizeChanged replaces them with the full
        // view.
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }


}
