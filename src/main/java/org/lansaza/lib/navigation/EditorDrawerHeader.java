/*
 * Sticky drawer header that inflates a layout holding the title, the version name and a PRO or
 * FREE label. Every constructor runs setupViews to fill all three fields. Later, only the license
 * label is refreshed, through onRebuildDrawerItems, so a license change shows on the next drawer
 * rebuild.
 */
package org.lansaza.lib.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.lansaza.config.BillingConfig;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;

/**
 * Drawer header showing the app title, the version name and the PRO/FREE status.
 */
public class EditorDrawerHeader extends FrameLayout {

    public EditorDrawerHeader(Context context) {
        super(context);
        setupViews(context);
    }

    public EditorDrawerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public EditorDrawerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void onRebuildDrawerItems(){
        // The license is read again on every rebuild, while title and version are set only once in
        // setupViews.
        BillingConfig config = BillingConfig.Companion.getInstance(getContext());
        ((TextView) findViewById(R.id.pro)).setText(config.isLicensed() ? "PRO" : "FREE");
    }

    private void setupViews(Context context) {
        BillingConfig config = BillingConfig.Companion.getInstance(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this FrameLayout, which lets findViewById on
        // this header find them.
        li.inflate(R.layout.kw_drawer_header, this, true);
        ((TextView)findViewById(R.id.title)).setText(KEnv.getEnvType().getSearchString());
        ((TextView)findViewById(R.id.desc)).setText(KEnv.getVersionName(context));
        ((TextView)findViewById(R.id.pro)).setText(config.isLicensed() ? "PRO" : "FREE");
    }
}
