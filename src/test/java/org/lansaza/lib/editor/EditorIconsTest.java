/*
 * Robolectric test, with native graphics so that drawing yields real pixels. It opens
 * LockAdvancedEditorActivity, finds the first Iconics drawable in its view tree and draws it into
 * a 48 by 48 bitmap. The same character drawn in the default typeface gives the image that a
 * missing icon font would produce, and the two bitmaps must differ.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The launcher editor's Iconics icons draw their icon font's glyphs, not the fallback font's empty box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorIconsTest {

    @After
    public void releaseBrokers() {
        // Releases the process-wide BrokerManager after each test, so later tests start with a new
        // one.
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    /**
     * Depth-first search in child order that returns the drawable of the first ImageView holding
     * an IconicsDrawable, or null if there is none.
     */
    private static IconicsDrawable findIcon(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof IconicsDrawable) {
            return (IconicsDrawable) ((ImageView) view).getDrawable();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IconicsDrawable found = findIcon(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Bitmap draw(Drawable drawable) {
        // Both images are drawn at the same fixed size, so sameAs compares them pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void editorIconsDrawTheirGlyphs() {
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the tree is searched.
        ShadowLooper.idleMainLooper();
        IconicsDrawable icon = findIcon(activity.getWindow().getDecorView());
        assertNotNull(icon);
        Bitmap shown = draw(icon);
        // the same character, size and colour in the fallback font (what a missing icon font draws)
        Bitmap fallback = draw(icon.icon(icon.getIcon().getCharacter(), Typeface.DEFAULT));
        // sameAs compares configuration, size and pixels, so the test passes only if the two
        // drawings differ.
        assertFalse(shown.sameAs(fallback));
    }
}
