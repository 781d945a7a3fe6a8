/*
 * Robolectric tests of the dialog helpers on a plain activity. A ProgressAsyncTask must show a
 * dialog while it runs and hide it once its completion runs on the main looper. AlertDialogHelper
 * must call its callback when OK is pressed. CustomDialogView must stack message, spacer and link
 * as three children, with a clickable link. ListDialogHelper's multi-choice picker must return the
 * values of the checked items. The Kotlin lambdas are written in Java as functions that return
 * Unit.INSTANCE.
 */
package org.lansaza.lib.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    /**
     * A new activity for each test, since JUnit builds a new test instance for each method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void progressTaskShowsItsDialogWhileRunning() throws Exception {
        ProgressAsyncTask<Integer, Void, Integer> task = new ProgressAsyncTask<Integer, Void, Integer>(activity, android.R.string.ok) {
            @Override
            protected Integer doInBackground(Integer... params) {
                // Runs off the main thread; 21 doubled gives 42.
                return params[0] * 2;
            }
        };
        task.execute(21);
        // The dialog is already showing straight after execute, before the background work has
        // finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // get blocks until doInBackground returns.
        assertEquals(42, (int) task.get());
        // Idling runs the main-thread completion that hides the dialog.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmDialogRunsItsCallbackOnOk() {
        AtomicBoolean confirmed = new AtomicBoolean();
        // The Kotlin object is reached through INSTANCE, and the callback returns Unit.INSTANCE to
        // fit the Kotlin function type.
        AlertDialogHelper.INSTANCE.showDialog(activity, null, android.R.string.cancel, true, () -> {
            confirmed.set(true);
            return Unit.INSTANCE;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performClick runs the button's listener, and idling then runs anything it posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed.get());
    }

    @Test
    public void customDialogViewStacksMessageSpacerAndLink() {
        AtomicBoolean clicked = new AtomicBoolean();
        CustomDialogView view = new CustomDialogView(activity)
                .addMessage(android.R.string.ok).addSpacer()
                .addLink(android.R.string.cancel, () -> {
                    clicked.set(true);
                    return Unit.INSTANCE;
                });
        assertEquals(3, view.getChildCount());
        ((TextView) view.getChildAt(2)).performClick();
        assertTrue(clicked.get());
    }
    @Test
    public void listPickerReturnsTheCheckedValues() {
        java.util.List<String[]> picked = new java.util.ArrayList<>();
        // Labels A, B and C go with values a, b and c, and B is passed in the checked array.
        ListDialogHelper.INSTANCE.showListPicker(activity, null, new CharSequence[]{"B"},
                java.util.Arrays.asList("A", "B", "C"), java.util.Arrays.asList("a", "b", "c"), values -> {
                    picked.add(values);
                    return Unit.INSTANCE;
                }, null, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 2 adds C to B, so the result holds b and c in list order.
        dialog.getListView().performItemClick(dialog.getListView(), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("b", "c"), java.util.Arrays.asList(picked.get(0)));
    }
}
