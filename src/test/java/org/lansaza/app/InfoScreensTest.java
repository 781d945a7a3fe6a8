/*
 * Starts the app's information screens and checks what each one shows. It covers the changelog's
 * row count, the HTML screen's text and title, the support screen's FAQ text, and that the privacy
 * policy screen adds content. Screens that have an action are started through it, limited to the
 * app's package. The last test measures list dividers at fixed sizes and draws them into a Canvas
 * that records each rounded rect, checking where each bar falls.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lansaza.lib.widget.ListDividerView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Limiting the intent to the app's package means resolution can pick only this app's
     * activities.
     */
    private static Intent actionIntent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(action).setPackage(app.getPackageName());
    }

    @Test
    public void changelogListsTheReleasesOfItsAsset() {
        Intent intent = actionIntent("org.lansaza.APP_CHANGELOG");
        assertEquals(ChangelogActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The screen is built with the same intent that was just resolved, so the manifest route
        // and the screen's content are both covered.
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(org.lansaza.app.main.R.id.listview);
        // title row, description row, then one version row and one change row per release
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void htmlScreenShowsTheAssetNamedByItsCaller() {
        Intent intent = actionIntent("org.lansaza.APP_HTML_ACTIVITY")
                .putExtra("kustom.extra.ASSET_FILE_NAME", "help/privacy_en.html")
                .putExtra("kustom.extra.ACTIVITY_TITLE", "Privacy");
        AppHTMLActivity activity = Robolectric.buildActivity(AppHTMLActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop advances the looper in 20 ms steps, up to 50 times, until the container is
        // visible. That is about one second of simulated time, and the text check after the loop
        // runs either way.
        for (int i = 0; i < 50 && activity.findViewById(R.id.webview_container).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The view with id webview is read as a TextView, so the page is checked as plain text.
        TextView text = activity.findViewById(R.id.webview);
        assertTrue(text.getText().toString().contains("Privacy policy"));
        // The title shown in the action bar must be the ACTIVITY_TITLE extra.
        assertEquals("Privacy", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void supportScreenShowsTheFaq() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        TextView faq = activity.findViewById(R.id.faq_content);
        assertTrue(faq.getText().toString().contains("FAQ"));
    }

    @Test
    public void privacyPolicyScreenComposesItsPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // A child count above zero only proves that the screen set some content view.
        assertTrue(content.getChildCount() > 0);
    }

    @Test
    public void listDividersDrawTheirBarCentredInsideThePadding() {
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class, actionIntent("org.lansaza.APP_CHANGELOG")).setup().get();
        View top = activity.findViewById(org.lansaza.app.main.R.id.list_divider_top);
        // The side divider is built with dividerOrientation set to 1 and 10 px of bottom padding.
        // The expected rects below show it drawing a bar that runs down, unlike the top divider.
        View side = new ListDividerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.dividerOrientation, "1").build());
        side.setPadding(0, 0, 0, 10);
        List<RectF> bars = new ArrayList<>();
        // Overriding drawRoundRect copies each bar's rect as it is drawn, so the test needs no
        // bitmap behind the canvas.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bars.add(new RectF(rect));
            }
        };
        top.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        top.draw(canvas);
        side.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        side.draw(canvas);

        // Worked numbers: the top divider is 100 by 20, so a 1 px bar centred on y 10 spans 9.5 to
        // 10.5 across the full width. The side divider is 20 by 100 with 10 px bottom padding, so
        // its bar spans x 9.5 to 10.5 and y 0 to 90, stopping at the padding.
        assertEquals(Arrays.asList(new RectF(0, 9.5f, 100, 10.5f), new RectF(9.5f, 0, 10.5f, 90)), bars);
    }
}
