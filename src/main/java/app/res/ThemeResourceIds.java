/*
 * Constant holder for a theme resource id; the private constructors keep both classes from being
 * instantiated.
 */
package app.res;

public final class ThemeResourceIds {

    private ThemeResourceIds() {
    }

    public static final class ThemeIds {

        public static final int Theme_PlayCore_Transparent = 2132018037;

        private ThemeIds() {
        }
    }
}
