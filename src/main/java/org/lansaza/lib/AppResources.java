package org.lansaza.lib;

/**
 * Names for the app's resources under the kinds that the code reads them by; each points at R.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class ArrayIds {
        private ArrayIds() {
        }
    }

    public static final class AttrIds {
        private AttrIds() {
        }
    }

    public static final class ColorIds {
        private ColorIds() {
        }
    }

    public static final class ColorRes {
        private ColorRes() {
        }
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }
    }

    public static final class DrawableResources {
        private DrawableResources() {
        }
    }

    public static final class Drawables {
        private Drawables() {
        }
    }

    public static final class Id {
        private Id() {
        }
        public static final int toolbar = R.id.toolbar;
    }

    public static final class IdRes {
        private IdRes() {
        }
        public static final int checkbox = R.id.checkbox;
        public static final int color_picker_view = R.id.color_picker_view;
        public static final int description = R.id.description;
        public static final int helper_color_1 = R.id.helper_color_1;
        public static final int helper_color_2 = R.id.helper_color_2;
        public static final int helper_color_3 = R.id.helper_color_3;
        public static final int helper_color_4 = R.id.helper_color_4;
        public static final int helper_spinner = R.id.helper_spinner;
        public static final int icon = R.id.icon;
        public static final int new_color_panel = R.id.new_color_panel;
        public static final int new_hex_val = R.id.new_hex_val;
        public static final int old_color_panel = R.id.old_color_panel;
        public static final int old_hex_val = R.id.old_hex_val;
        public static final int position = R.id.position;
        public static final int progress = R.id.progress;
        public static final int snackbar = R.id.snackbar;
        public static final int spacer = R.id.spacer;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }
        public static final int kw_dialog_color_picker = R.layout.kw_dialog_color_picker;
    }

    public static final class LayoutRes {
        private LayoutRes() {
        }
    }

    public static final class MenuIds {
        private MenuIds() {
        }
    }

    public static final class StringIds {
        private StringIds() {
        }
        public static final int dialog_warning_title = R.string.dialog_warning_title;
    }

    public static final class StringRes {
        private StringRes() {
        }
        public static final int dialog_warning_title = R.string.dialog_warning_title;
    }

    public static final class StringResources {
        private StringResources() {
        }
    }

    public static final class Strings {
        private Strings() {
        }
        public static final int preset_empty = R.string.preset_empty;
    }

    public static final class StyleIds {
        private StyleIds() {
        }
        public static final int AppTheme_Dark = R.style.AppTheme_Dark;
        public static final int AppTheme_Light = R.style.AppTheme_Light;
    }

    public static final class StyleableIds {
        private StyleableIds() {
        }
    }

    public static final class StyleableRes {
        private StyleableRes() {
        }
    }

    public static final class Styleables {
        private Styleables() {
        }
    }

    public static final class ViewIds {
        private ViewIds() {
        }
        public static final int description = R.id.description;
        public static final int icon = R.id.icon;
        public static final int snackbar = R.id.snackbar;
        public static final int title = R.id.title;
    }

    public static final class attr {
        private attr() {
        }
        public static final int colorAccent = R.attr.colorAccent;
        public static final int colorPrimary = R.attr.colorPrimary;
    }

    public static final class id {
        private id() {
        }
        public static final int description = R.id.description;
        public static final int icon = R.id.icon;
        public static final int title = R.id.title;
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
        public static final int app_name_short = R.string.app_name_short;
    }
}
