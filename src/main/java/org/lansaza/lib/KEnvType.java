/*
 * Names each host environment a preset can run in and answers per-environment questions about it:
 * file extension, folder, package, provider authority, search label, load strategies, default
 * colors, feature switches and limits. Each answer is a fixed choice made by comparing this
 * constant, and a few also read BuildEnv or whether the context is an editor. getExtension,
 * getFolder, getPkg and getProvider throw UnsupportedOperationException for types that have no
 * value, so callers must ask only where one is defined. fromExtension maps an extension back to a
 * type.
 */
package org.lansaza.lib;

import java.util.EnumSet;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.content.request.LoadStrategy;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.options.TouchType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum KEnvType {
    UNKNOWN,
    KOMPONENT,
    NOTIFICATION,
    WALLPAPER,
    WIDGET,
    WATCHFACE,
    LOCKSCREEN;

    /**
     * The editor always queues; outside it, WIDGET never queues and every other type queues.
     */
    public LoadStrategy getComplexContentLoadStrategy(@Nullable KContext ctx) {
        if (ctx != null && ctx.isEditor()) {
            return LoadStrategy.ALWAYS_QUEUE;
        } else if (this == WIDGET) {
            return LoadStrategy.NEVER_QUEUE;
        }
        return LoadStrategy.ALWAYS_QUEUE;
    }

    public AnchorMode getDefaultAnchor() {
        if (this == WALLPAPER) {
            return AnchorMode.TOP;
        } else {
            return AnchorMode.CENTER;
        }
    }

    /**
     * Only the editor queues by default; everything else, including a null context, gets
     * NEVER_QUEUE.
     */
    public LoadStrategy getDefaultLoadStrategy(@Nullable KContext ctx) {
        if (ctx != null && ctx.isEditor()) {
            return LoadStrategy.ALWAYS_QUEUE;
        }
        return LoadStrategy.NEVER_QUEUE;
    }

    /**
     * Colors in #AARRGGBB form; the 00 alpha makes the default background fully transparent for
     * every type except WALLPAPER.
     */
    public String getDefaultPresetBgColor() {
        if (this == WALLPAPER) {
            return "#FF333333";
        } else {
            return "#00000000";
        }
    }

    /**
     * UNKNOWN has no extension and throws, and fromExtension relies on the values returned here.
     */
    public String getExtension() {
        switch (this) {
            case WALLPAPER: return "klwp";
            case WIDGET: return "kwgt";
            case KOMPONENT: return "komp";
            case NOTIFICATION: return "kntf";
            case WATCHFACE: return "kwch";
            case LOCKSCREEN: return "klck";
            default:
                throw new UnsupportedOperationException("Extension not set for this Env Type");
        }
    }

    @Nullable
    public String getFeaturedConfigName() {
        // Null when the build turns featured content off, and for UNKNOWN.
        if (!BuildEnv.isFeaturedEnabled()) {
            return null;
        }

        switch (this) {
            case WALLPAPER: return "featured_klwp";
            case WIDGET: return "featured_kwgt";
            case KOMPONENT: return "featured_komp";
            case NOTIFICATION: return "featured_kntf";
            case WATCHFACE: return "featured_kwch";
            case LOCKSCREEN: return "featured_klck";
            default: return null;
        }
    }

    public String getFolder() {
        switch (this) {
            case WALLPAPER: return "wallpapers";
            case WIDGET: return "widgets";
            case KOMPONENT: return "komponents";
            case NOTIFICATION: return "notifications";
            case WATCHFACE: return "watchfaces";
            case LOCKSCREEN: return "lockscreens";
            default:
                throw new UnsupportedOperationException("Folder not set for this Env Type");
        }
    }

    public String getPkg() {
        // KOMPONENT and NOTIFICATION have no package and throw, while UNKNOWN does have one.
        switch (this) {
            case WALLPAPER: return "org.lansaza.wallpaper";
            case WIDGET: return "org.lansaza.widget";
            case UNKNOWN: return "org.lansaza.test";
            case WATCHFACE: return "org.lansaza.watchface";
            case LOCKSCREEN: return "org.lansaza.lockscreen";
            default:
                throw new UnsupportedOperationException("Pkg not defined on this env");
        }
    }

    public String getProvider() {
        switch (this) {
            case WALLPAPER: return "org.lansaza.provider.WALLPAPERS";
            case WIDGET: return "org.lansaza.provider.WIDGETS";
            case KOMPONENT: return "org.lansaza.provider.KOMPONENTS";
            case NOTIFICATION: return "org.lansaza.provider.NOTIFICATIONS";
            case WATCHFACE: return "org.lansaza.provider.WATCHFACES";
            case LOCKSCREEN: return "org.lansaza.provider.LOCKSCREENS";
            default:
                throw new UnsupportedOperationException("Provider not set for this Env Type");
        }
    }

    /**
     * Authority of the app's file provider, which shares cache copies of images with the crop and
     * edit screens.
     */
    public String getFilesProviderAuthority() {
        // Built from getPkg, so it throws for KOMPONENT and NOTIFICATION as well.
        return getPkg() + ".files";
    }

    public String getSearchString() {
        switch (this) {
            case WALLPAPER: return "KLWP";
            case WIDGET: return "KWGT";
            case KOMPONENT: return "Kustom Komponent";
            case NOTIFICATION: return "Kustom Notification";
            case WATCHFACE: return "KWCH";
            case LOCKSCREEN: return "KLCK";
            default:
                return "Kustom";
        }
    }

    public int getServiceUpdateInterval() {
        // WIDGET gets 1000 and every other type gets 100.
        return this == WIDGET ? 1000 : 100;
    }

    public EnumSet<TouchType> getSupportedTouchTypes() {
        // Builds a new set on each call, so a caller may change it freely; LOCKSCREEN gets every
        // touch type and the rest get single tap only.
        return this == LOCKSCREEN ? EnumSet.allOf(TouchType.class) : EnumSet.of(TouchType.SINGLE_TAP);
    }

    public boolean hasAnimations() {
        return this == WALLPAPER || this == LOCKSCREEN || this == WATCHFACE;
    }

    public boolean hasAutoSave() {
        return this == WIDGET || this == NOTIFICATION;
    }

    public boolean hasGyroscope() {
        return this == WALLPAPER || this == LOCKSCREEN  || this == WATCHFACE;
    }

    public boolean hasOpenGLBackend() {
        return this == WALLPAPER;
    }

    public boolean hasRootPadding() {
        return this == WALLPAPER || this == LOCKSCREEN;
    }

    public boolean hasRootTouch() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public boolean hasRootVisibility() {
        return this == WALLPAPER;
    }

    public boolean hasTiling() {
        return this == WALLPAPER;
    }

    public boolean hasTouchTypes() {
        return this == LOCKSCREEN;
    }

    public boolean hasTransparentBg() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public boolean hasUniqueBitmap() {
        return this != WALLPAPER;
    }

    public boolean hasVariableScreenCount() {
        return this == WALLPAPER;
    }

    public boolean hasVariableScreenRatio() {
        return this == WALLPAPER || this == LOCKSCREEN;
    }

    public boolean hasVariableScreenSize() {
        return this == WIDGET;
    }

    public boolean isService() {
        // The BuildEnv switch can make every type run as a service, not just WALLPAPER and
        // LOCKSCREEN.
        return this == WALLPAPER || this == LOCKSCREEN || BuildEnv.alwaysUseService();
    }

    public int maxRootModules() {
        return this == WALLPAPER ? 92 : 256;
    }

    public boolean requires5SecsResetOnLauncher() {
        return this == WALLPAPER;
    }

    @Deprecated
    public boolean requiresForegroundService() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public static KEnvType fromExtension(@NonNull String ext) {
        // Matching ignores case, so "KWGT" becomes "kwgt" and yields WIDGET; a string that matches
        // none of the extensions, including an empty one, reaches the throw below.
        ext = ext.toLowerCase();

        if (ext.equals(KEnvType.WALLPAPER.getExtension().toLowerCase())) {
            return KEnvType.WALLPAPER;

        } else if (ext.equals((KEnvType.WIDGET.getExtension().toLowerCase()))) {
            return KEnvType.WIDGET;

        } else if (ext.equals(KEnvType.LOCKSCREEN.getExtension().toLowerCase())) {
            return KEnvType.LOCKSCREEN;

        } else if (ext.equals(KEnvType.WATCHFACE.getExtension().toLowerCase())) {
            return KEnvType.WATCHFACE;

        } else if (ext.equals(KEnvType.KOMPONENT.getExtension().toLowerCase())
                || ext.equals(KEnvType.NOTIFICATION.getExtension().toLowerCase())) {
            return KEnvType.KOMPONENT;
        }

        throw new UnsupportedOperationException("Invalid env");
    }
}
