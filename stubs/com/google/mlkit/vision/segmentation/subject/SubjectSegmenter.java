// Stand-in for ML Kit's on-device subject segmenter (com.google.mlkit:subject-segmentation and its model are
// not served). It has no model: it takes the mean colour of the image's border as the background and keeps
// as foreground the pixels that stand far enough from it; the rest become transparent.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SubjectSegmenter {
    private static final int BACKGROUND_DISTANCE = 48;

    private final SubjectSegmenterOptions options;

    SubjectSegmenter(SubjectSegmenterOptions options) {
        this.options = options;
    }

    public Task<SubjectSegmentationResult> process(InputImage image) {
        Executor executor = options.executor != null ? options.executor : Executors.newSingleThreadExecutor();
        return Tasks.call(executor, () -> new SubjectSegmentationResult(
                options.foregroundBitmap ? foreground(image.getBitmapInternal()) : null));
    }

    private static Bitmap foreground(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        long r = 0, g = 0, b = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int p = pixels[y * width + x];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
        }
        int br = (int) (r / count), bg = (int) (g / count), bb = (int) (b / count);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int dr = ((p >> 16) & 0xff) - br, dg = ((p >> 8) & 0xff) - bg, db = (p & 0xff) - bb;
            if (dr * dr + dg * dg + db * db < BACKGROUND_DISTANCE * BACKGROUND_DISTANCE) {
                pixels[i] = 0;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
