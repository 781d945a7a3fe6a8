/*
 * Delivers the result of one image load to every target waiting on a URI, and must run on the main
 * thread. run takes the receiver for the URI out of the manager's map, then gives each of its
 * targets either the bitmap or its placeholder. It records the failure time when there is no
 * bitmap, and removes each target that is not a g_2 from the manager's e collection. Finally it
 * counts down the latch and removes the URI from the static set ImageManager.i while holding
 * ImageManager.h.
 */
package com.google.android.gms.common.images;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import annotations.Nullable2;

import com.google.android.gms.common.internal.d_2;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class OnBitmapLoadedRunnable implements Runnable {

    private final Uri a;
    final ImageManager d;

    @Nullable2
    private final Bitmap b;

    private final CountDownLatch c;

    /**
     * The boolean argument is not stored, so it has no effect on run.
     */
    public OnBitmapLoadedRunnable(final ImageManager imageManager, final Uri uri, @Nullable2 final Bitmap bitmap, final boolean flag, final CountDownLatch latch) {
        this.d = imageManager;
        this.a = uri;
        this.b = bitmap;
        this.c = latch;
    }

    @Override
    public final void run() {
        d_2.a("OnBitmapLoadedRunnable must be executed in the main thread");
        Bitmap decodedBitmap = this.b;
        // Removing rather than reading means a second runnable for the same URI finds no receiver
        // and delivers nothing.
        final ImageManager.ImageReceiver receiver = (ImageManager.ImageReceiver) this.d.f.remove(this.a);
        if (receiver != null) {
            final ArrayList targets = receiver.b;
            for (int i = 0, size = targets.size(); i < size; ++i) {
                final h_2 imageTarget = (h_2) targets.get(i);
                // decodedBitmap is copied from this.b and never reassigned, so this branch is
                // taken exactly when a bitmap was supplied.
                if (this.b != null && decodedBitmap != null) {
                    imageTarget.b(this.d.a, this.b, false);
                } else {
                    // remember when loading this uri failed and fall back to the placeholder
                    this.d.g.put(this.a, SystemClock.elapsedRealtime());
                    // The third argument false reaches f_2.a as skipFade, so a placeholder shown
                    // after a failure is still cross-faded.
                    imageTarget.c(this.d.a, this.d.d, false);
                }
                if (!(imageTarget instanceof g_2)) {
                    this.d.e.remove(imageTarget);
                }
            }
        }
        // The latch is released even when no receiver was registered, so a thread waiting on it is
        // not left blocked.
        this.c.countDown();
        synchronized (ImageManager.h) {
            ImageManager.i.remove(this.a);
        }
    }
}
