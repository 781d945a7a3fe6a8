/*
 * Renders KustomTheme inside a Robolectric ComponentActivity and records the colors it provides to
 * its content. show sets Compose content whose root calls KustomTheme with an inner lambda. That
 * lambda appends the current colors to the shared seen list and checks that each pair of accessors
 * returns equal values. Each show call appends in order, so the test treats the first entry as the
 * light palette and the last as the dark one.
 */
package org.lansaza.lib.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.options.Theme;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The theme each Compose screen draws with: one palette per app theme, the same values under every group name. */
@RunWith(RobolectricTestRunner.class)
public class KustomThemeTest {

    /**
     * Shared by every show call in one test. A recomposition can append more than once, so the
     * test reads only the first and last entries.
     */
    private final List<KustomColors> seen = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static kotlin.jvm.functions.Function2<Composer, Integer, Unit> fn(Object lambda) {
        // Unchecked cast from the lambda objects that ComposableLambdaKt returns to the Function2
        // type that setContent and KustomTheme take.
        return (kotlin.jvm.functions.Function2) lambda;
    }

    private void show(Theme theme) {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ComponentActivityKt.setContent(activity, null, fn(ComposableLambdaKt.composableLambdaInstance(1, true,
                (kotlin.jvm.functions.Function2<Composer, Integer, Unit>) (composer, changed) -> {
                    KustomThemeKt.KustomTheme(theme, fn(ComposableLambdaKt.composableLambda(composer, 2, true,
                            (kotlin.jvm.functions.Function2<Composer, Integer, Unit>) (c, ch) -> {
                                seen.add(KustomTheme.INSTANCE.getColors(c, 0));
                                assertEquals(KustomTheme.INSTANCE.getColors(c, 0), KustomTheme.INSTANCE.getKcolors(c, 0));
                                assertEquals(KustomTheme.INSTANCE.getDimens(c, 0), KustomTheme.INSTANCE.getSpacing(c, 0));
                                return Unit.INSTANCE;
                            })), composer, 48, 0);
                    return Unit.INSTANCE;
                })));
        // Runs queued main-thread work so that the composition, and its appends to seen, happen
        // before show returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lightAndDarkThemesGiveTheirPalettes() {
        show(Theme.LIGHT);
        show(Theme.DARK_NEW);
        assertFalse(seen.get(0).isDark());
        assertTrue(seen.get(seen.size() - 1).isDark());
    }
}
