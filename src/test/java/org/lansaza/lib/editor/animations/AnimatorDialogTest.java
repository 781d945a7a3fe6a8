/*
 * Opens AnimatorDialog in edit mode on an existing keyframe at list position 3, changes the form
 * and confirms it. It then checks, through the callback and the keyframe itself, that the dialog
 * updated that same object in place. The callback stores what it receives in atomic holders so the
 * assertions can read them after the dialog has closed.
 */
package org.lansaza.lib.editor.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The keyframe dialog of the animation editor writes the form into the keyframe it edits. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorDialogTest {

    @Test
    public void theFormEditsTheKeyframe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimatorKeyframe keyframe = new AnimatorKeyframe().setPosition(25).setValue(1.5f)
                .setProperty(AnimatorProperty.SCALE_X);
        AtomicReference<AnimatorKeyframe> changed = new AtomicReference<>();
        // Starts at -2 so that a callback that never runs cannot pass the check for position 3.
        AtomicInteger changedAt = new AtomicInteger(-2);
        new AnimatorDialog.Builder(activity)
                .setAnimatorAction(keyframe, 3)
                .setEdit(true)
                .setDialogCallback(new AnimatorDialog.AnimatorDialogCallback() {
                    @Override
                    public void onAnimatorActionChanged(@NonNull AnimatorKeyframe action, int position) {
                        changed.set(action);
                        changedAt.set(position);
                    }

                    @Override
                    public void onAnimatorActionDeleted(int position) {
                    }
                })
                .build().show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        // The property spinner is ordered by enum ordinal, so its selected position shows which
        // property the form loaded.
        assertEquals(AnimatorProperty.SCALE_X.ordinal(), ((Spinner) view.findViewById(R.id.edit_property)).getSelectedItemPosition());

        ((EditText) view.findViewById(R.id.edit_value)).setText("90");
        ((Spinner) view.findViewById(R.id.edit_ease)).setSelection(AnimationEase.values().length - 1);
        // The plus button steps the position by one: 25 becomes 26, as checked below.
        view.findViewById(R.id.edit_position_plus).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs anything the positive button posted, such as the callback, before the
        // assertions read the results.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame proves the dialog wrote into the given keyframe rather than passing back a
        // new one.
        assertSame(keyframe, changed.get());
        // The position given to setAnimatorAction comes back unchanged.
        assertEquals(3, changedAt.get());
        assertEquals(26, keyframe.getPosition());
        assertEquals(90f, keyframe.getValue(), 0f);
        // The property was not touched in the form, so it keeps SCALE_X.
        assertEquals(AnimatorProperty.SCALE_X, keyframe.getProperty());
        assertEquals(AnimationEase.values()[AnimationEase.values().length - 1], keyframe.getEase());
    }
}
