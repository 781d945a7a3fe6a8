/*
 * Provides static bitmap helpers: a blur that converts RGB_565 input to ARGB_8888 and divides the
 * image size by a doubling factor until the radius fits the RenderScript limit, a sample-size
 * calculator for BitmapFactory decoding, a WebP writer chosen by API level, a header-only bounds
 * reader and an integer rounding helper. The methods share no state. blurBitmap alone relies on
 * copyToArgb8888, and it recycles its intermediate bitmap when it made one.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KLog;

public class BitmapUtils{

    public static final int MAX_BITMAP_SIZE = 200;
    private static final String TAG = "org.lansaza.lib.utils.m";

    /**
     * Copies every pixel through an int array, since getPixels yields packed ARGB values whatever
     * the source config, giving an ARGB_8888 bitmap of the same size.
     */
    private static Bitmap copyToArgb8888(Bitmap source) {
        // Create new bitmap, which will be painted and becomes result image
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(pixels, 0, newBitmap.getWidth(), 0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        return newBitmap;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        RenderScript rs = RenderScript.create(context);
        boolean needToClean = false;
        Bitmap sourceImage;
        // RGB_565 input is converted so that the blur script, built from the input allocation's
        // element, matches the ARGB_8888 output allocation; needToClean marks the copy as made
        // here.
        if (source.getConfig() != null && source.getConfig().equals(Bitmap.Config.RGB_565)) {
            sourceImage = copyToArgb8888(source);
            needToClean = true;
        } else {
            sourceImage = source;
        }
        int scale = 1;
        // The blur script radius is limited to 25, downscale the image for larger radiuses
        while (radius > 25f) {
            scale *= 2;
            radius /= 2;
        }
        if (scale > 1) {
            // Math.max keeps each side at least one pixel for tiny images.
            sourceImage = Bitmap.createScaledBitmap(sourceImage, Math.max(1, sourceImage.getWidth() / scale), Math.max(1, sourceImage.getHeight() / scale), true);
            needToClean = true;
        }

        Bitmap newBitmap = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation allocationInput = Allocation.createFromBitmap(rs, sourceImage);
        Allocation allocationOutput = Allocation.createFromBitmap(rs, newBitmap);
        ScriptIntrinsicBlur blurrer = ScriptIntrinsicBlur.create(rs, allocationInput.getElement());
        blurrer.setRadius(radius);
        blurrer.setInput(allocationInput);
        blurrer.forEach(allocationOutput);
        allocationOutput.copyTo(newBitmap);
        try {
            rs.destroy();
            allocationInput.destroy();
            allocationOutput.destroy();
            blurrer.destroy();
            // Only flagged bitmaps, made inside this method, are recycled; cleanup failures are
            // logged and the blurred bitmap is still returned.
            if (needToClean) {
                sourceImage.recycle();
            }
        } catch (Exception e) {
            KLog.warningWithCause(TAG, "Cannot properly cleanup resources", e);
        }

        return newBitmap;
    }

    /**
     * Doubles the sample size while both height and width, divided by the sample size times 1.8,
     * still exceed the request, so it stops once either side fits. Example 4000x3000 with a
     * 500x500 request: sizes 1 and 2 pass, at 4 the width gives 3000/7.2≈417, so 4 is returned.
     * The options must already hold outWidth and outHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        while ((options.outHeight / (inSampleSize * 1.8)) > reqHeight && (options.outWidth / (inSampleSize * 1.8)) > reqWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }


    public static void saveAsWebp(Bitmap bmp, File output, int quality) throws IOException {
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            // WEBP_LOSSY exists from API 30 (R), while older releases use the WEBP constant; the
            // stream is closed by try-with-resources and an IOException from opening the file
            // reaches the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bmp.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, outputStream);
            } else {
                bmp.compress(Bitmap.CompressFormat.WEBP, quality, outputStream);
            }
        }
    }

    public static int floorSquare(int value){
        // Squares the largest even number not above the square root: 10 gives sqrt≈3.16, minus
        // 3.16%2≈1.16 leaves 2, so 4; 9 also gives 4, and 16 stays 16.
        return (int) Math.pow(Math.sqrt(value) - Math.sqrt(value) % 2,2);
    }

    public static boolean readBitmapBounds(InputStream is, Rect outputBounds) {
        try {
            if (!(is instanceof BufferedInputStream)) {
                is = new BufferedInputStream(is);
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
            // allocating pixels, so the bounds come from the image header.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            outputBounds.set(0, 0, options.outWidth, options.outHeight);
            return true;
        } catch (Exception e) {
            KLog.warning(TAG, "Unable to read bitmap");
            return false;
        } finally {
            // The stream is closed in every case, including the caller's own stream, so it cannot
            // be reused after this call; close errors are ignored.
            try {
                is.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
