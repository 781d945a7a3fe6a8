/*
 * Wraps an AlertDialog.Builder so callers can chain setters and then call show(), which adds a
 * default OK button when neither items nor a button were set. It can also keep a dialog from
 * appearing again by recording a flag per dismiss key in private shared preferences. Use create(),
 * then the setters, then show(), which may return null.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;

import android.app.AlertDialog;

import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.extensions.DialogsKt;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helper class to safely create alerts
 *
 */
public class DialogHelper {
    /**
     * Name of the private shared preferences file that stores one boolean per dismiss key once
     * that dialog has been shown.
     */
    private static final String PREFS_NAME = "dialogs";
    private final Context context;
    private final AlertDialog.Builder builder;
    private DismissMode dismissMode = DismissMode.NORMAL;
    private String dismissKey = "";
    /**
     * Set by setItems and setPositiveButton; show() reads it to decide whether to add a default OK
     * button.
     */
    private boolean hasButton = false;


    public static final String WELCOME = "welcome";
    public static final String KOMPONENT_FIRST = "komponent_first";
    public static final String WIDGET_RESIZE = "widget_resize";
    public static final String WIDGET_MINMINGUARD = "widget_minminguard";
    public static final String WIDGET_REALBG = "widget_realbg";
    public static final String PRESET_SAVE_REMINDER = "preset_save_reminder";

    public enum DismissMode {
        NORMAL,
        SHOW_ONCE,
        SHOW_ONCE_PER_VALUE,
        SHOW_DISMISS,
    }

    private DialogHelper(Context context) {

        this.context = context;
        builder = DialogsKt.createAlertDialog(context);
    }

    public static DialogHelper create(Context context) {
        return new DialogHelper(context);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key becomes the preference name for the shown flag, and show() reads it only for
     * SHOW_ONCE and SHOW_DISMISS.
     */
    public DialogHelper setDismissMode(DismissMode mode, String dismissKey) {
        this.dismissMode = mode;
        this.dismissKey = dismissKey;
        return this;
    }

    public DialogHelper setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // An item list gives the user a way to close the dialog, so it counts as a button here.
        hasButton = true;
        builder.setItems(items, listener);
        return this;
    }

    public DialogHelper setTitleRes(int resId) {
        builder.setTitle(resId);
        return this;
    }

    public DialogHelper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogHelper setPositiveButton(int textId) {
        hasButton = true;
        builder.setPositiveButton(textId, (dialog, which) -> dialog.dismiss());
        return this;
    }

    public DialogHelper setMessageRes(int resId) {
        builder.setMessage(resId);
        return this;
    }

    public DialogHelper setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Shows the HTML page at this path of the app's assets as the message
     */
    public DialogHelper setHTMLFromAssets(String path) {
        // The asset stream is closed by try-with-resources; if reading fails, the warning is
        // logged, any earlier message is kept and the builder is still returned.
        try (InputStream in = context.getAssets().open(path)) {
            builder.setMessage(Html.fromHtml(IOUtils.toString(in, StandardCharsets.UTF_8), Html.FROM_HTML_MODE_LEGACY));
        } catch (Exception e) {
            KLog.w(KLog.tagFor(DialogHelper.class), "Unable to read " + path, e);
        }
        return this;
    }

    public DialogHelper setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialog show() {
        // Without this default, a dialog with no items and no button would have no visible control
        // to close it.
        if (!hasButton) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        }
        // For example, the first show() with key WELCOME finds no flag, stores true and shows the
        // dialog; a later call returns null, and other modes never touch the preferences.
        if (dismissMode == DismissMode.SHOW_ONCE || dismissMode == DismissMode.SHOW_DISMISS) {
            if (getPrefs().getBoolean(dismissKey, false)) {
                return null;
            }
            getPrefs().edit().putBoolean(dismissKey, true).apply();
        }

        return builder.show();

    }
}
