package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.options.PreviewBg;

/**
 * 编辑器配置类（单例）
 */
public class KEditorConfig {
    public static final String PREFS_FILE = "editor";

    private static final String logTag = KLog.makeLogTag(KEditorConfig.class);

    private static KEditorConfig instance = null;
    private final SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    private KEditorConfig(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 获取配置文件管理单例
     *
     * @param context the Context used only to obtain Shared Preferences
     * @return KEditorConfig instance
     */
    public static KEditorConfig getInstance(Context context) {
        if (instance == null) {
            instance = new KEditorConfig(context);
        }
        return instance;
    }

    /**
     * @return 编辑器预览窗口背景
     */
    public PreviewBg getPreviewBg() {
        // Falls back to DK_GRAY when nothing is stored or when the stored string is not an exact,
        // case-sensitive PreviewBg constant name.
        PreviewBg ret = PreviewBg.DK_GRAY;
        String pref = prefs.getString("preview_bg", null);
        if (pref != null) {
            try {
                ret = PreviewBg.valueOf(pref);
            } catch (IllegalArgumentException e) {
                KLog.w(logTag, "Unable to convert pref to WidgetBG", e);
            }
        }
        return ret;
    }

    /**
     * 设置编辑器预览背景: 具体请见{@link PreviewBg}
     *
     * @param bg the backgound
     */
    public void setPreviewBg(String bg) {
        // Any string is accepted. Anything that is not a PreviewBg name reads back as the default.
        prefs.edit().putString("preview_bg", bg).apply();
    }

    /**
     * @return if App Intro has been shown
     */
    public boolean appIntroShown() {
        return prefs.getBoolean("intro_shown", false);
    }

    /**
     * Marks the App Intro as shown
     *
     * @param value true if shown
     */
    public void setAppIntroShown(boolean value) {
        prefs.edit().putBoolean("intro_shown", value).apply();
    }

    /**
     * @return if the drawer has been shown
     */
    public boolean drawerShown() {
        return prefs.getBoolean("drawer_shown", false);
    }

    /**
     * Marks the Navigation Drawer as shown
     *
     * @param value true if shown
     */
    public void setDrawerShown(boolean value) {
        prefs.edit().putBoolean("drawer_shown", value).apply();
    }

    /**
     * @return if dense preset list is shown
     */
    public boolean hasDensePreviewList() {
        return prefs.getBoolean("dense_preset_list", false);
    }

    /**
     * @param value if the list should be shown with dense layout
     */
    public void setDensePreviewList(boolean value) {
        prefs.edit().putBoolean("dense_preset_list", value).apply();
    }

    /**
     * @return the font sample text
     */
    public String getFontSampleText() {
        return prefs.getString("font_sample_text", "Grumpy wizards make toxic brew for the evil Queen and Jack");
    }

    /**
     * Sets the font sample text
     */
    public void setFontSampleText(String s) {
        prefs.edit().putString("font_sample_text", s).apply();
    }

    /**
     * @return the current app theme
     */
    @StyleRes
    public int getThemeResource() {
        return hasDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    /**
     * @return if dark theme has been enabled
     */
    public boolean hasDarkTheme() {
        // Any value other than "dark" (case-insensitive), including no value, means the light
        // theme.
        return StringUtils.equalsIgnoreCase(prefs.getString("theme", null), "dark");
    }

    /**
     * Enables or disables the dark theme
     */
    public void setDarkTheme(boolean enabled) {
        prefs.edit().putString("theme", enabled ? "dark" : "light").apply();
    }

    /**
     * Sets the last viewed tab in load preset dialog
     *
     * @param value the tab page index
     */
    public void setLastLoadPresetTab(int value) {
        prefs.edit().putInt("last_load_preset_tab", value).apply();
    }

    /**
     * @param defValue the default value
     * @return the last tab index in load preset dialog
     */
    public int getLastLoadPresetTab(int defValue) {
        return prefs.getInt("last_load_preset_tab", defValue);
    }

    /**
     * 设置应用配置文件
     *
     * @param key   所设置的键
     * @param value 设置值
     */
    public void setString(@NonNull String key, String value) {
        // Writes into the same "editor" file as the named settings, so a key such as "theme"
        // overwrites them. apply() persists asynchronously.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
