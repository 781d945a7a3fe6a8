package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.editor.expression.EditorOptions;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.preset.validation.ValidationResult;
import org.lansaza.lib.render.PresetStyle;

/**
 * Editor preferences, stored in the "editor" SharedPreferences file.
 */
public class EditorPrefs {

    private static final String PREVIEW_BG_KEY = "preview_bg";

    private static final String PREVIEW_RATIO_KEY = "preview_ratio";

    private static final String PREFS_NAME = "editor";

    private static final String LAST_LOAD_PRESET_TAB_KEY = "last_load_preset_tab";

    private static final String LAST_CHANGELOG_SHOWN_KEY = "last_changelog_shown";

    private static final String PREVIEW_GYRO_KEY = "preview_toggle_gyro";

    private static final String PREVIEW_LOCK_KEY = "preview_toggle_lock";

    private static final String PREVIEW_AUTO_ZOOM_KEY = "preview_toggle_auto_zoom";

    private static final String PREVIEW_HIDE_UNSELECTED_KEY = "preview_toggle_hide_unselected";

    private static final String PREVIEW_ROTATE_KEY = "preview_toggle_rotate";

    private static final String PREVIEW_AMBIENT_KEY = "preview_toggle_ambient";

    private static final String PREVIEW_CIRCLE_MASK_KEY = "preview_toggle_circle_mask";

    private static final String THEME_KEY = "theme";

    private static final String DENSE_PRESET_LIST_KEY = "dense_preset_list";

    private static final String PREVIEW_VISUALIZER_KEY = "preview_toggle_visualizer";

    private static final String FONT_SAMPLE_TEXT_KEY = "font_sample_text";

    private static final String DEFAULT_SAMPLE_TEXT = "Grumpy wizards make toxic brew for the evil Queen and Jack";

    private static final String FORMULA_EDITOR_OPTIONS_KEY = "formula_editor_options";

    private static final String UNREAD_PLUGIN_WARN_KEY = "unread_plugin_warn_shown";

    private static final String DRAWER_SHOWN_KEY = "drawer_shown";

    private static final String INTRO_SHOWN_KEY = "intro_shown";

    private static final String INTRO_VERSION_KEY = "intro_version";

    private static final String TAG = KLog.tagFor(EditorPrefs.class);

    private static EditorPrefs instance = null;

    private final SharedPreferences prefs;

    /**
     * All values live in the private "editor" file. Setters use apply, so the disk write happens
     * asynchronously while reads in this process already see the new value.
     */
    @SuppressLint("CommitPrefEdits")
    protected EditorPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context fixes the preferences for the process; ctx is ignored on later
     * calls.
     */
    public static EditorPrefs getInstance(Context ctx) {
        if (instance == null) {
            instance = new EditorPrefs(ctx);
        }
        return instance;
    }

    /**
     * Sets the last changelog shown
     */
    public void setLastChangelogShown(int value) {
        prefs.edit().putInt(LAST_CHANGELOG_SHOWN_KEY, value).apply();
    }

    /**
     * Sets the last tab showed on the load editor
     */
    public void setLastLoadPresetTab(int value) {
        prefs.edit().putInt(LAST_LOAD_PRESET_TAB_KEY, value).apply();
    }

    /**
     * Sets the last validation result for the current preset
     */
    public void setLastValidationResult(@NonNull ValidationResult result) {
        // This key literal is repeated in getLastValidationResult; both must change together.
        prefs.edit().putString("last_validation_result", result.encode()).apply();
    }

    /**
     * Whether the intro was shown (the "intro_shown" flag the onboarding and main activities read)
     */
    public boolean isIntroShown() {
        return prefs.getBoolean(INTRO_SHOWN_KEY, false);
    }

    public void setIntroShown(boolean value) {
        prefs.edit().putBoolean(INTRO_SHOWN_KEY, value).apply();
    }

    /**
     * The app version code the intro was last completed at, 0 if never
     */
    public int getIntroVersion() {
        return prefs.getInt(INTRO_VERSION_KEY, 0);
    }

    public void setIntroVersion(int value) {
        prefs.edit().putInt(INTRO_VERSION_KEY, value).apply();
    }

    /**
     * Gets the last changelog shown
     */
    public int getLastChangelogShown() {
        return prefs.getInt(LAST_CHANGELOG_SHOWN_KEY, 0);
    }

    /**
     * Gets the last tab showed on the load editor
     */
    public int getLastLoadPresetTab(int defValue) {
        return prefs.getInt(LAST_LOAD_PRESET_TAB_KEY, defValue);
    }


    /**
     * Returns null when nothing is stored or the stored string fails to decode. Decode errors are
     * only logged.
     */
    @Nullable
    public ValidationResult getLastValidationResult() {
        String stored = prefs.getString("last_validation_result", null);
        ValidationResult result = null;
        if (stored != null) {
            try {
                result = ValidationResult.decode(stored);
            } catch (Exception e) {
                try {
                    KLog.warnWithError(TAG, "Unable to decode last validation result", e);
                } catch (IllegalArgumentException e1) {
                    KLog.warnWithError(TAG, "Unable to convert pref to ValidationResult", e1);
                }
            }
        }
        return result;
    }

    /**
     * Enables or disables the ambient flag
     */
    public void setPreviewToggleAmbient(boolean value) {
        prefs.edit().putBoolean(PREVIEW_AMBIENT_KEY, value).apply();
    }

    /**
     * Returns true if ambient is enabled
     */
    public boolean isPreviewToggleAmbient() {
        return prefs.getBoolean(PREVIEW_AMBIENT_KEY, false);
    }

    /**
     * Sets the preview background
     */
    public void setPreviewBg(String value) {
        prefs.edit().putString(PREVIEW_BG_KEY, value).apply();
    }

    /**
     * Returns the preview background
     */
    public PreviewBg getPreviewBg() {
        // Stored as the enum constant name, so renaming a PreviewBg constant makes old values fall
        // back to the NORMAL style default.
        String stored = prefs.getString(PREVIEW_BG_KEY, null);
        if (stored != null) {
            try {
                return PreviewBg.valueOf(stored);
            } catch (IllegalArgumentException e) {
                KLog.warnWithError(TAG, "Unable to convert pref to WidgetBG", e);
            }
        }
        return PresetStyle.NORMAL.getDefaultPreviewBg();
    }

    /**
     * Enables or disables the rotate flag
     */
    public void setPreviewToggleRotate(boolean value) {
        prefs.edit().putBoolean(PREVIEW_ROTATE_KEY, value).apply();
    }

    /**
     * Returns true if rotate is enabled
     */
    public boolean isPreviewToggleRotate() {
        return prefs.getBoolean(PREVIEW_ROTATE_KEY, false);
    }

    /**
     * Sets the aspect ratio parameters
     *
     * @param value PreviewRatio value
     */
    public void setPreviewRatio(String value) {
        prefs.edit().putString(PREVIEW_RATIO_KEY, value).apply();
    }

    /**
     * Returns the aspect ratio parameters
     *
     * @return PreviewRatio value
     */
    public PreviewRatio getPreviewRatio() {
        // Same scheme as the background: an unknown name falls back to PreviewRatio.DEFAULT.
        String stored = prefs.getString(PREVIEW_RATIO_KEY, null);
        if (stored != null) {
            try {
                return PreviewRatio.valueOf(stored);
            } catch (IllegalArgumentException e) {
                KLog.warnWithError(TAG, "Unable to convert pref to PreviewRatio", e);
            }
        }
        return PreviewRatio.DEFAULT;
    }

    /**
     * Enables or disables the auto-zoom flag
     */
    public void setPreviewToggleAutoZoom(boolean value) {
        prefs.edit().putBoolean(PREVIEW_AUTO_ZOOM_KEY, value).apply();
    }

    /**
     * Returns true if auto-zoom is enabled
     */
    public boolean isPreviewToggleAutoZoom() {
        return prefs.getBoolean(PREVIEW_AUTO_ZOOM_KEY, false);
    }

    /**
     * Enables or disables the circle mask flag
     */
    public void setPreviewToggleCircleMask(boolean value) {
        prefs.edit().putBoolean(PREVIEW_CIRCLE_MASK_KEY, value).apply();
    }

    /**
     * Returns true if circle mask is enabled
     */
    public boolean isPreviewToggleCircleMask() {
        // Until the user sets it, this is on exactly when BuildEnv.isWatch() is true.
        return prefs.getBoolean(PREVIEW_CIRCLE_MASK_KEY, BuildEnv.isWatch());
    }

    /**
     * Enables or disables the gyro flag
     */
    public void setPreviewToggleGyro(boolean value) {
        prefs.edit().putBoolean(PREVIEW_GYRO_KEY, value).apply();
    }

    /**
     * Returns true if gyro is enabled
     */
    public boolean isPreviewToggleGyro() {
        return prefs.getBoolean(PREVIEW_GYRO_KEY, false);
    }

    /**
     * Enables or disables the hide unselected flag
     */
    public void setPreviewToggleHideUnselected(boolean value) {
        prefs.edit().putBoolean(PREVIEW_HIDE_UNSELECTED_KEY, value).apply();
    }

    /**
     * Returns true if hide unselected is enabled
     */
    public boolean isPreviewToggleHideUnselected() {
        return prefs.getBoolean(PREVIEW_HIDE_UNSELECTED_KEY, false);
    }

    /**
     * Enables or disables the lock flag
     */
    public void setPreviewToggleLock(boolean value) {
        prefs.edit().putBoolean(PREVIEW_LOCK_KEY, value).apply();
    }

    /**
     * Returns true if lock is enabled
     */
    public boolean isPreviewToggleLock() {
        return prefs.getBoolean(PREVIEW_LOCK_KEY, false);
    }

    /**
     * Enables or disables the visualizer flag
     */
    public void setPreviewToggleVisualizer(boolean value) {
        prefs.edit().putBoolean(PREVIEW_VISUALIZER_KEY, value).apply();
    }

    /**
     * Returns true if visualizer is enabled
     */
    public boolean isPreviewToggleVisualizer() {
        return prefs.getBoolean(PREVIEW_VISUALIZER_KEY, false);
    }

    /**
     * Reads a raw string value from the editor preferences
     */
    public String getString(String key, String defaultValue) {
        // Raw accessors share the file with the typed keys. Reading a key stored with another type
        // through getString throws ClassCastException, as SharedPreferences does.
        return prefs.getString(key, defaultValue);
    }

    /**
     * Writes a raw string value to the editor preferences
     */
    public void putString(@NonNull String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Sets the shown status of the warning about unread plugin
     */
    public void setUnreadPluginWarnShown(boolean value) {
        prefs.edit().putBoolean(UNREAD_PLUGIN_WARN_KEY, value).apply();
    }

    /**
     * Returns true if the warning about unread plugin has not been shown yet
     */
    public boolean shouldShowPluginWarn() {
        // Inverted: true until setUnreadPluginWarnShown(true) has been stored.
        return !prefs.getBoolean(UNREAD_PLUGIN_WARN_KEY, false);
    }

    /**
     * Returns true if transparent canvas is enabled
     */
    public boolean isTransparentBgEnabled() {
        return KustomAppUtils.getEnvType().hasTransparentBg();
    }

    /**
     * Returns the @StyleRes identifier for the editor theme
     */
    @StyleRes
    public int getThemeResId() {
        if (isDarkTheme()) {
            return AppResources.StyleIds.AppTheme_Dark;
        } else {
            return AppResources.StyleIds.AppTheme_Light;
        }
    }

    /**
     * Returns true if we are using a dark theme
     */
    public boolean isDarkTheme() {
        // Compared against the same "dark" literal that setDarkTheme writes, so the two must
        // change together.
        return StringUtils.equals(prefs.getString(THEME_KEY, null), "dark");
    }

    /**
     * Returns true if dense preset list is been used
     */
    public boolean isDensePresetList() {
        return prefs.getBoolean(DENSE_PRESET_LIST_KEY, false);
    }

    /**
     * Sets if dense preset list is to be used
     */
    public void setDensePresetList(boolean isChecked) {
        prefs.edit().putBoolean(DENSE_PRESET_LIST_KEY, isChecked).apply();
    }

    /**
     * Sets if the dark theme is to be used
     */
    public void setDarkTheme(boolean isChecked) {
        prefs.edit().putString(THEME_KEY, (isChecked) ? "dark" : "light").apply();
    }

    public boolean isDrawerShown() {
        return prefs.getBoolean(DRAWER_SHOWN_KEY, false);
    }

    public void setDrawerShown(boolean value) {
        prefs.edit().putBoolean(DRAWER_SHOWN_KEY, value).apply();
    }

    public String getFontSampleText() {
        // DEFAULT_SAMPLE_TEXT is returned until a value is set. Passing null to setFontSampleText
        // removes the key, so the default returns.
        return prefs.getString(FONT_SAMPLE_TEXT_KEY,
                DEFAULT_SAMPLE_TEXT);
    }

    public void setFontSampleText(String mSampleText) {
        prefs.edit().putString(FONT_SAMPLE_TEXT_KEY,
                mSampleText)
                .apply();
    }

    /**
     * Stored as a decimal string through putString, not as an int. A missing or non-numeric value
     * yields options 0.
     */
    @NonNull
    public EditorOptions getFormulaEditorOptions() {
        int options = 0;
        try {
            options = Integer.parseInt(getString(FORMULA_EDITOR_OPTIONS_KEY, "0"));
        } catch (Exception ignore) {
        }
        return new EditorOptions(options);
    }

    public void setFormulaEditorOptions(int options) {
        putString(FORMULA_EDITOR_OPTIONS_KEY, String.valueOf(options));
    }
}
