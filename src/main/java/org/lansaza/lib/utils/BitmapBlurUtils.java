/*
 * Blurs bitmaps with RenderScript's intrinsic Gaussian blur and offers helpers for sizing images
 * decoded with BitmapFactory. blurBitmap converts RGB_565 input to ARGB_8888, then halves the
 * radius and downsamples the bitmap until the radius fits the intrinsic's range. It then blurs
 * into a new ARGB_8888 bitmap and destroys the RenderScript objects. calculateInSampleSize and
 * readBitmapBounds work with bounds-only decoding, and roundDownToEvenSquare rounds a number down
 * to the square of an even integer.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.lansaza.lib.KLog;

public class BitmapBlurUtils {

    private static final String TAG = "org.lansaza.lib.utils.k";

    public static final int MAX_BLUR_SIZE = 200;

    /**
     * Copies every pixel through an int array into a new ARGB_8888 bitmap of the same size, so the
     * intrinsic gets 32-bit pixels.
     */
    private static Bitmap convertRgb565ToArgb8888(Bitmap bitmap) {
        int[] colorData = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colorData, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        outBitmap.setPixels(colorData, 0, outBitmap.getWidth(), 0, 0, outBitmap.getWidth(),
                outBitmap.getHeight());
        return outBitmap;
    }


    /**
     * The result has the size of the possibly downscaled bitmap, not the input. For example,
     * radius 60 becomes 30 at scale 2 and then 15 at scale 4, so a 400x200 input yields a 100x50
     * output.
     */
    public static Bitmap blurBitmap(Context context, Bitmap inputBitmap, float radius) {
        RenderScript rs = RenderScript.create(context);

        boolean recycle = false;

        // getConfig can return null, so it is checked before equals is called on it.
        if (inputBitmap.getConfig() != null && inputBitmap.getConfig().equals(Bitmap.Config.RGB_565)) {
            inputBitmap = convertRgb565ToArgb8888(inputBitmap);
            recycle = true;
        }

        // The intrinsic blur supports radius up to 25, larger radii downscale the bitmap instead
        int scale = 1;
        while (radius > 25f) {
            scale *= 2;
            radius /= 2f;
        }

        if (scale > 1) {
            // Math.max keeps each side at least one pixel when the scale is larger than the
            // bitmap.
            inputBitmap = Bitmap.createScaledBitmap(inputBitmap,
                    Math.max(1, inputBitmap.getWidth() / scale),
                    Math.max(1, inputBitmap.getHeight() / scale),
                    true);
            recycle = true;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach writes the blurred pixels into tmpOut, and copyTo moves them back into
        // outputBitmap's pixels.
        tmpOut.copyTo(outputBitmap);

        // Cleanup failures are only logged, so the blurred bitmap is still returned.
        try {
            rs.destroy();
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            if (recycle) {
                inputBitmap.recycle();
            }
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Cannot properly cleanup resources", e);
        }
        return outputBitmap;
    }

    /**
     * Keeps doubling the sample size while both dimensions, divided by 1.8 times the current size,
     * still exceed the request. For example, a 3000x4000 source with a 500x500 request goes 1 to 2
     * to 4 and stops there, because 3000/7.2 is about 417. outWidth and outHeight must already be
     * filled, typically by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWitdth, int reqHeight) {
        int inSampleSize = 1;
        while (true) {
            if (options.outHeight / (inSampleSize * 1.8) > reqHeight && options.outWidth / (inSampleSize * 1.8) > reqWitdth) {
                inSampleSize = inSampleSize * 2;
            } else {
                return inSampleSize;
            }
        }
    }

    /**
     * Subtracting sqrt % 2 floors the root to the nearest even number at or below it. For example,
     * 50 has root 7.07, which floors to 6 and gives 36; 9 has root 3, which gives 4; and 16 stays
     * 16.
     */
    public static int roundDownToEvenSquare(int i) {
        double sqrt = Math.sqrt((double) i);
        return (int) Math.pow(sqrt - (sqrt % 2.0d), 2.0d);
    }

    /**
     * Decodes only the image header and sets rect to (0, 0, width, height). True means no
     * exception was thrown, not that the sizes are valid. The stream is closed in every case,
     * including a caller's stream that was already buffered.
     */
    public static boolean readBitmapBounds(InputStream stream, Rect rect) {
        boolean ret = false;
        InputStream in = stream;
        try {
            if (!(stream instanceof BufferedInputStream)) {
                in = new BufferedInputStream(stream);
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            rect.set(0, 0, opts.outWidth, opts.outHeight);
            ret = true;
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to read bitmap");
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

}
