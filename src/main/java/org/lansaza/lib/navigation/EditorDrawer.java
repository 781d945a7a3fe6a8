/*
 * Builds and runs the side navigation drawer of the editor screen. The toolbar's navigation icon
 * is a DrawerArrowDrawable that this class animates itself, either following the drawer slide or
 * on request. Item clicks are matched by identifier: some go to the host through
 * EditorDrawerCallbacks, others log an analytics label and open a dialog, link or store page.
 * rebuildDrawerItems refreshes the header, replaces the whole item list, inserts optional items
 * based on license and debug state, and then lets the callbacks add their own items. The host is
 * asked last for the return value of each click.
 */
package org.lansaza.lib.navigation;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondarySwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.lansaza.config.BillingConfig;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.extensions.ScreenExtensionsKt;
import org.lansaza.lib.utils.AnalyticsTracker;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Drawer navigation helper
 */
@SuppressWarnings("all")
public class EditorDrawer implements
        Drawer.OnDrawerItemClickListener,
        Drawer.OnDrawerListener,
        OnCheckedChangeListener {

    /**
     * Identifiers are drawn at class load in declaration order; onItemClick and onCheckedChanged
     * match items only through these constants, so each item built in rebuildDrawerItems must
     * reuse the same one.
     */
    private static final int ID_LOAD_PRESET   = IdGenerator.nextId();
    private static final int ID_EXPORT_PRESET = IdGenerator.nextId();
    private static final int ID_SETTINGS      = IdGenerator.nextId();
    private static final int ID_DARK_THEME     = IdGenerator.nextId();
    private static final int ID_CHANGELOG     = IdGenerator.nextId();
    private static final int ID_GO_PRO        = IdGenerator.nextId();
    private static final int ID_FAQ           = IdGenerator.nextId();
    private static final int ID_RATE          = IdGenerator.nextId();
    private static final int ID_REDDIT        = IdGenerator.nextId();
    private static final int ID_GPLUS         = IdGenerator.nextId();
    private static final int ID_GPLUS_GALLERY = IdGenerator.nextId();
    private static final int ID_TRANSLATE     = IdGenerator.nextId();
    private static final int ID_DUMP          = IdGenerator.nextId();
    private static final int ID_APK_MAKER     = IdGenerator.nextId();
    private static final int ID_HELP          = IdGenerator.nextId();
    private static final int ID_QUESTIONS     = IdGenerator.nextId();
    private static final int ID_PROBLEMS      = IdGenerator.nextId();
    private static final int ID_IDEAS         = IdGenerator.nextId();
    private static final int ID_TUTORIALS     = IdGenerator.nextId();

    /**
     * Built once in the constructor; only its items are replaced on rebuild.
     */
    private final Drawer               drawer;
    private final Context              context;
    /**
     * May be null; every use checks it first.
     */
    private final EditorDrawerCallbacks callbacks;
    /**
     * Toolbar navigation icon; progress 0 draws the three-bar icon and 1 draws the back arrow.
     */
    private final DrawerArrowDrawable arrowDrawable;


    public EditorDrawer(AppCompatActivity activity,
                        Toolbar toolbar,
                        EditorDrawerCallbacks callbacks) {
        this.context = activity;
        this.callbacks = callbacks;

        // The library's own toggle is turned off so the icon is driven only through onDrawerSlide
        // and setDrawerIndicatorEnabled. rebuildDrawerItems casts the sticky header back to
        // EditorDrawerHeader, so the header must stay that type.
        this.drawer = new DrawerBuilder()
                .withActivity(activity)
                .withActionBarDrawerToggle(false)
                .withOnDrawerListener(this)
                .withOnDrawerItemClickListener(this)
                .withStickyHeader(new EditorDrawerHeader(context))
                .withDrawerWidthDp(240)
                .withCloseOnClick(true)
                .build();

        this.arrowDrawable = new DrawerArrowDrawable(activity);
        toolbar.setNavigationIcon(arrowDrawable);

        // Runs last, because building items needs drawer, context and callbacks already set.
        rebuildDrawerItems();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The drawer's slide offset runs from 0 when closed to 1 when open, so a half-open drawer
        // shows the icon halfway between bars and arrow.
        arrowDrawable.setProgress(slideOffset);
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // The first chain passes preset, pro, settings and changelog actions to the host; the
        // second chain below handles help and link items locally. All identifiers are distinct, so
        // a click matches at most one branch in total.
        if (drawerItem.getIdentifier() == ID_LOAD_PRESET) {
            if (callbacks != null) {
                callbacks.onShowLoadPresetActivity();
            }
        } else if (drawerItem.getIdentifier() == ID_EXPORT_PRESET) {
            if (callbacks != null) {
                callbacks.onShowExportPresetDialog();
            }
        } else if (drawerItem.getIdentifier() == ID_GO_PRO) {
            if (callbacks != null) {
                callbacks.onShowProDialog();
            }
        } else if (drawerItem.getIdentifier() == ID_SETTINGS) {
            if (callbacks != null) {
                callbacks.onOpenSettingsActivity();
            }
        } else if (drawerItem.getIdentifier() == ID_CHANGELOG) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Changelog");
            if (callbacks != null) {
                // Opened from the menu, so false is passed as the upgraded flag.
                callbacks.onShowChangelog(false);
            }
        }

        // Each branch logs its analytics label before opening the dialog, link or store page.
        if (drawerItem.getIdentifier() == ID_FAQ) {
            AnalyticsTracker.getInstance(context).logClickDrawer("FAQ");
            DialogHelper.create(context)
                    .setTitleRes(R.string.settings_faq)
                    .setHTMLFromAssets("help/faq.html")
                    .show();
        } else if (drawerItem.getIdentifier() == ID_RATE) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Rate");
            KEditorEnv.openRateURI(context);
        } else if (drawerItem.getIdentifier() == ID_GPLUS) {
            AnalyticsTracker.getInstance(context).logClickDrawer("G+Support");
            KEditorEnv.openGPlusURI(context);
        } else if (drawerItem.getIdentifier() == ID_GPLUS_GALLERY) {
            AnalyticsTracker.getInstance(context).logClickDrawer("G+Gallery");
            KEditorEnv.openGPlusGalleryURI(context);
        } else if (drawerItem.getIdentifier() == ID_REDDIT) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Reddit");
            KEditorEnv.openRedditURI(context);
        } else if (drawerItem.getIdentifier() == ID_TRANSLATE) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Translate");
            KEditorEnv.openURI(context, "http://kustom.rocks/translate");
        } else if (drawerItem.getIdentifier() == ID_TUTORIALS) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Tutorials");
            KEditorEnv.openURI(context, "http://kustom.rocks/tutorials");
        } else if (drawerItem.getIdentifier() == ID_PROBLEMS) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Problems");
            KEditorEnv.openURI(context, "http://kustom.rocks/problems");
        } else if (drawerItem.getIdentifier() == ID_IDEAS) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Ideas");
            KEditorEnv.openURI(context, "http://kustom.rocks/ideas");
        } else if (drawerItem.getIdentifier() == ID_QUESTIONS) {
            AnalyticsTracker.getInstance(context).logClickDrawer("Questions");
            KEditorEnv.openURI(context, "http://kustom.rocks/questions");
        } else if (drawerItem.getIdentifier() == ID_APK_MAKER) {
            AnalyticsTracker.getInstance(context).logClickDrawer("APKMaker");
            KEditorEnv.openStoreURI(context, "org.lansaza.apkmaker");
        } else if (drawerItem.getIdentifier() == ID_DUMP) {
            // Only when the drawer lives in EditorActivity2; the lambda leaves the intent
            // untouched and just returns Unit.
            if (context instanceof EditorActivity2) {
                ScreenExtensionsKt.startAction(context, "org.lansaza.DIALOG_FONT_PICKER", intent -> kotlin.Unit.INSTANCE);
            }
        }

        // The host is asked for every click, including ones already handled above, and its answer
        // is reported to the drawer library as whether the click was consumed; without callbacks,
        // false is returned.
        if (callbacks != null) {
            return callbacks.onDrawerItemClick(drawerItem);
        }
        return false;
    }

    @Override
    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
        // Only the dark theme switch is wired; its initial checked state is read from EditorPrefs
        // when the items are built.
        if (drawerItem.getIdentifier() == ID_DARK_THEME) {
            if (callbacks != null) {
                callbacks.onSwitchTheme();
            }
        }
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        // Animates the drawable's progress property to 0 (bars) when enabled and to 1 (arrow) when
        // disabled, over 250 ms with deceleration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(arrowDrawable, "progress", enable ? 0.0f : 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(250);
        anim.start();
    }

    public boolean isDrawerOpen() {
        return drawer.isDrawerOpen();
    }

    public void openDrawer() {
        drawer.openDrawer();
    }

    public void closeDrawer() {
        drawer.closeDrawer();
    }

    /**
     * The header is refreshed first so its license label matches the license check made below.
     */
    public void rebuildDrawerItems(){
        ((EditorDrawerHeader) drawer.getStickyHeader()).onRebuildDrawerItems();
        drawer.removeAllItems();
        // List order here is display order; the help group starts collapsed, with its five entries
        // as sub-items.
        drawer.addItems(
                new PrimaryDrawerItem().withIdentifier(ID_LOAD_PRESET)
                        .withName(R.string.settings_preset_load)
                        .withIcon(CommunityMaterial.Icon.cmd_folder_outline)
                        .withSelectable(false),
                new PrimaryDrawerItem().withIdentifier(ID_EXPORT_PRESET)
                        .withName(R.string.settings_preset_export)
                        .withIcon(CommunityMaterial.Icon.cmd_export)
                        .withSelectable(false),
                new PrimaryDrawerItem().withIdentifier(ID_SETTINGS)
                        .withName(R.string.settings_category_settings)
                        .withIcon(CommunityMaterial.Icon2.cmd_settings)
                        .withSelectable(false),
                new ExpandableDrawerItem().withIdentifier(ID_HELP)
                        .withName(R.string.settings_kb)
                        .withIcon(CommunityMaterial.Icon2.cmd_help)
                        .withIsExpanded(false)
                        .withSelectable(false).withSubItems(
                        new SecondaryDrawerItem().withIdentifier(ID_FAQ)
                                .withName(R.string.settings_faq)
                                .withIcon(CommunityMaterial.Icon.cmd_comment_question_outline)
                                .withSelectable(false),
                        new SecondaryDrawerItem().withIdentifier(ID_QUESTIONS)
                                .withName(R.string.settings_questions)
                                .withIcon(CommunityMaterial.Icon.cmd_forum)
                                .withSelectable(false),
                        new SecondaryDrawerItem().withIdentifier(ID_PROBLEMS)
                                .withName(R.string.settings_problems)
                                .withIcon(CommunityMaterial.Icon.cmd_bug)
                                .withSelectable(false),
                        new SecondaryDrawerItem().withIdentifier(ID_TUTORIALS)
                                .withName(R.string.settings_tutorial)
                                .withIcon(CommunityMaterial.Icon.cmd_file_document)
                                .withSelectable(false),
                        new SecondaryDrawerItem().withIdentifier(ID_IDEAS)
                                .withName(R.string.settings_ideas)
                                .withIcon(CommunityMaterial.Icon2.cmd_lightbulb)
                                .withSelectable(false)
                ),
                new SecondarySwitchDrawerItem().withIdentifier(ID_DARK_THEME)
                        .withName(R.string.settings_dark_ui)
                        .withIcon(CommunityMaterial.Icon2.cmd_theme_light_dark)
                        .withSelectable(false)
                        .withChecked(EditorPrefs.getInstance(context).isDarkTheme())
                        .withOnCheckedChangeListener(this),
                new SecondaryDrawerItem().withIdentifier(ID_RATE)
                        .withName(R.string.settings_rate)
                        .withIcon(CommunityMaterial.Icon2.cmd_star)
                        .withSelectable(false),
                new SecondaryDrawerItem().withIdentifier(ID_APK_MAKER)
                        .withName("APK Maker")
                        .withIcon(CommunityMaterial.Icon.cmd_android_debug_bridge)
                        .withSelectable(false),
                new SecondaryDrawerItem().withIdentifier(ID_GPLUS)
                        .withName(R.string.settings_gplus)
                        .withIcon(CommunityMaterial.Icon.cmd_google_plus)
                        .withSelectable(false),
                new SecondaryDrawerItem().withIdentifier(ID_GPLUS_GALLERY)
                        .withName(R.string.settings_gplus_gallery)
                        .withIcon(CommunityMaterial.Icon.cmd_google_photos)
                        .withSelectable(false),
                new SecondaryDrawerItem().withIdentifier(ID_REDDIT)
                        .withName(R.string.settings_reddit)
                        .withIcon(CommunityMaterial.Icon2.cmd_reddit)
                        .withSelectable(false),
                new SecondaryDrawerItem().withIdentifier(ID_TRANSLATE)
                        .withName(R.string.settings_translations)
                        .withIcon(CommunityMaterial.Icon.cmd_flag)
                        .withSelectable(false)

        );

        // When unlicensed, the pro item goes in at the global position of adapter index 0, putting
        // it above load preset, and is shown selected.
        if (!BillingConfig.Companion.getInstance(context).isLicensed()) {
            drawer.addItemAtPosition(
                    new PrimaryDrawerItem().withIdentifier(ID_GO_PRO)
                            .withName(R.string.settings_gopro)
                            .withIcon(CommunityMaterial.Icon.cmd_emoticon_cool)
                            .withSetSelected(true)
                            .withSelectable(false),
                    drawer.getItemAdapter().getGlobalPosition(0));
        }

        // Appended after the fixed list, so it follows the translate entry.
        drawer.addItem(new SecondaryDrawerItem().withIdentifier(ID_CHANGELOG)
                .withName(R.string.dialog_changelog_title)
                .withIcon(CommunityMaterial.Icon.cmd_comment_text_outline)
                .withSelectable(false));

        // The debug-only item comes after the changelog entry.
        if (KEnv.isDebug()) {
            drawer.addItem(new SecondaryDrawerItem().withIdentifier(ID_DUMP)
                    .withName(R.string.settings_dump)
                    .withIcon(CommunityMaterial.Icon.cmd_bug)
                    .withSelectable(false));
        }


        // Runs last, so the host sees the complete built-in list when it adds its own items.
        if (callbacks != null) {
            callbacks.onPopulateDrawerItems(drawer);
        }
    }
}
