/*
 * Holds one watermark bitmap with its size, corner offsets and loaded/hidden flags.
 * renderWatermarkPixels chooses a PNG by frame width through copyWatermarkToCache, decodes it,
 * places it near the bottom-right corner and returns its raw pixels. loadScaledBitmap replaces the
 * bitmap from a file at a given scale instead. Only setLoaded changes the loaded flag, so until a
 * caller sets it, every render copies and decodes the file again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dradalia.camerafi.TraceLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class WatermarkImage {
    /**
     * Width and height follow the last loaded bitmap, and setHidden(true) zeroes them.
     */
    private int width;
    private int height;
    private boolean enabled;
    private Bitmap bitmap;
    private int offsetX;
    private int offsetY;
    private int padding;
    private boolean loaded;
    private boolean hidden;

    public WatermarkImage() {
        this.enabled = true;
        this.bitmap = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.padding = 0;
        this.loaded = false;
        this.hidden = false;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getPadding() {
        return this.padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Unhiding does not restore the size; the next load sets it again.
        if (hidden) {
            this.width = 0;
            this.height = 0;
        }
    }

    public String copyWatermarkToCache(Context context, int widthpx, boolean argb8888) {
        String suffix = null;
        // Example: widthpx 1280 falls in the 1000 to 1449 band and gives "1280p.png", or
        // "1280p-02.png" when argb8888 is false. A negative width matches no band, which leaves
        // suffix null, so the path ends in "null".
        if (widthpx >= 1750) {
            suffix = argb8888 ? "1920p.png" : "1920p-02.png";
        } else if (widthpx >= 1450 && widthpx < 1750) {
            suffix = argb8888 ? "1600p.png" : "1600p-02.png";
        } else if (widthpx >= 1000 && widthpx < 1450) {
            suffix = argb8888 ? "1280p.png" : "1280p-02.png";
        } else if (widthpx >= 800 && widthpx < 1000) {
            suffix = argb8888 ? "800p.png" : "800p-02.png";
        } else if (widthpx >= 700 && widthpx < 800) {
            suffix = argb8888 ? "720p.png" : "720p-02.png";
        } else if (widthpx >= 0 && widthpx < 700) {
            suffix = argb8888 ? "640p.png" : "640p-02.png";
        }
        String watermarkFileName = context.getCacheDir().getAbsolutePath() + '/' + suffix;
        String watermarkResourcePath = "/watermark/" + suffix;
        // If the copy fails, the error is logged and the path is still returned, so the caller's
        // decode can fail next.
        try {
            FileUtils.copyResourceToFile(watermarkResourcePath, watermarkFileName);
        } catch (IOException e) {
            e.printStackTrace();
            TraceLog.err(TraceLog.getMethodName(), TraceLog.getStackTraceToString(e));
        }
        TraceLog.e(TraceLog.getMethodName());
        return watermarkFileName;
    }

    public byte[] renderWatermarkPixels(Context context, int width, int height, int flag) {
        // Flag 32 selects the ARGB_8888 files; any other value selects the "-02" files.
        boolean argb8888 = flag == 32;
        byte[] image = null;
        TraceLog.s(TraceLog.getMethodName());
        if (!this.hidden) {
            ByteBuffer buffer = null;
            try {
                if (!this.loaded) {
                    String watermarkFileName = copyWatermarkToCache(context, width, argb8888);
                    // createFromPath returns null for an unreadable file. The resulting
                    // NullPointerException is caught below, so the method returns null.
                    Bitmap source = ((BitmapDrawable) BitmapDrawable.createFromPath(watermarkFileName)).getBitmap();
                    this.width = source.getWidth();
                    this.height = source.getHeight();

                    // The margin is height/20 on both axes. Example: a 1920x1080 frame with a
                    // 200x50 watermark gives a margin of 54, offsetX 1920-200-54=1666 and offsetY
                    // 1080-50-54=976.
                    int paddingProportion = 20;
                    setOffsetX(width - this.width - (height / paddingProportion));
                    setOffsetY(height - this.height - (height / paddingProportion));
                    // The old bitmap is recycled before it is replaced, which frees its pixel
                    // memory.
                    if (this.bitmap != null)
                        this.bitmap.recycle();
                    this.bitmap = Bitmap.createScaledBitmap(source, this.width, this.height, true);
                }

                if (this.bitmap != null) {
                    // The buffer holds every pixel row by row in the bitmap's own format. A 200x50
                    // ARGB_8888 bitmap gives 40000 bytes.
                    buffer = ByteBuffer.allocate(this.bitmap.getByteCount());
                    this.bitmap.copyPixelsToBuffer(buffer);
                }
            } catch (Exception e) {
                TraceLog.l(TraceLog.getMethodName(), e.toString());
                TraceLog.err(TraceLog.getMethodName(), TraceLog.getStackTraceToString(e));
            }
            TraceLog.e(TraceLog.getMethodName());
            // Null is returned when the watermark is hidden, when loading fails or when there is
            // no bitmap.
            if (buffer != null) {
                image = buffer.array();
            }
        }
        return image;
    }

    /**
     * New size is the source size times scale, truncated toward zero. A 500x201 image at 0.5
     * becomes 250x100. Replaces and recycles any current bitmap, leaving none if this throws.
     */
    public Bitmap loadScaledBitmap(File file, double scale) {
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (this.bitmap != null)
            this.bitmap.recycle();
        this.bitmap = null;
        this.bitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale), true);
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        return this.bitmap;
    }
}
