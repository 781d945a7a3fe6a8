/*
 * An AppIntro onboarding activity that assembles its slides in onCreate. Welcome and support
 * slides are added only until the intro is marked shown. After them come a slide for storage and
 * one for location, each added only while that permission is missing, and finally the closing
 * slide, which is always added. Skipping is offered, and the back key works, only once both
 * permissions are held. When a permission request returns with at least one grant, a
 * PermissionTask runs the matching Permission hook and then moves to the next slide. Skipping,
 * pressing Done or reaching the last slide marks the intro as shown.
 */
package org.lansaza.lib.intro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KTypeface;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorKContext;
import org.lansaza.lib.editor.dialogs.LocationPickerDialog;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.ThemeUtils;

public abstract class KustomIntro extends AppIntro implements LocationPickerDialog.OnLocationSelection, IntroSlideButtonListener {

    private static final String logTag = KLog.makeLogTag(KustomIntro.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so that the views AppIntro creates there use the
        // dark theme.
        ThemeUtils.clearCache();
        setTheme(R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);

        setIndicatorColor(
                ThemeUtils.resolveColor(this, R.color.kustom_dark_accent),
                ThemeUtils.resolveColor(this, R.color.kustom_intro_title));

        // Sets the initial skip state. onSlideChanged recomputes it for each slide.
        showSkipButton(isSkipAllowed());

        // AppIntro shows slides in the order they are added, so this order is the order the user
        // sees.
        if (!KEditorConfig.getInstance(this).appIntroShown()) {
            onAddWelcomeSlide();
            onAddSupportSlide();
        }
        onAddPermissionSlides();
        onAddClosingSlide();
    }

    @Override
    public void onLeftButtonClick(@NonNull IntroSlide slide) {
        // Only slides whose permissions include a location permission open the picker. Left
        // buttons on other slides do nothing.
        if (Permission.LOCATION.hasAndroidPermission(slide.getPermissions())) {
            new LocationPickerDialog.Builder(this)
                    .setShowTZOption(true)
                    .setShowGPSOption(true)
                    .setOnLocationSelection(this)
                    .build()
                    .show();
        }
    }

    @Override
    public void onLocationSelected(String locationName) {
        storeLocation(locationName);
        // Moves the pager one item past the current one.
        showNextSlide();
    }

    @Override
    public void onGPSSelected() {
        // Stores an empty location name and stays on the current slide, unlike a named location.
        storeLocation("");
    }

    protected void storeLocation(String locationName) {
        // The name is written both to the settings preferences and to KConfig's location option 0.
        SharedPreferences shp = getSharedPreferences("settings", 32768);
        shp.edit().putString("settings_locationmode0", locationName).apply();
        KConfig.getInstance(this).setLocationOption(0, locationName);
    }


    protected void onAddWelcomeSlide() {
        addSlide(new IconIntroSlide.Builder(
                getString(R.string.app_name),
                String.format("%s. %s", getString(R.string.intro_welcome), getString(R.string.intro_swipe)))
                .setIcon(KTypeface.Icon.kst_logo)
                .build());
    }

    protected void onAddSupportSlide() {
        addSlide(new SupportIntroSlide.Builder(
                getString(R.string.intro_support),
                getString(R.string.intro_support_desc))
                .build());
    }

    protected void onAddPermissionSlides() {
        // Each permission slide appears only while its permission is missing. For example, a
        // repeat launch with both permissions granted shows just the closing slide.
        if (!Permission.EXTERNAL_STORAGE.check(this)){
            addSlide(new IconIntroSlide.Builder(
                    Permission.EXTERNAL_STORAGE.getShortName(this),
                    Permission.EXTERNAL_STORAGE.getLabel(this))
                    .setIcon(Permission.EXTERNAL_STORAGE.getIcon())
                    .setPermissions(Permission.EXTERNAL_STORAGE.getAndroidPermissions())
                    .build());
        }
        if (!Permission.LOCATION.check(this)){
            addSlide(new IconIntroSlide.Builder(
                    Permission.LOCATION.getShortName(this),
                    Permission.LOCATION.getLabel(this))
                    .setIcon(Permission.LOCATION.getIcon())
                    .setPermissions(Permission.LOCATION.getAndroidPermissions())
                    .setLeftButtonText(getString(R.string.intro_location_manual))
                    .build());
        }
    }

    protected void onAddClosingSlide() {
        addSlide(new IconIntroSlide.Builder(getString(R.string.intro_end), getString(R.string.intro_end_desc))
                .setIcon(CommunityMaterial.Icon.cmd_emoticon_cool)
                .setNoSkipButton()
                .build());
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        KLog.d(logTag, "Skipped: %s", currentFragment);
        // Skipping, like finishing, records the intro as shown, so later launches do not add the
        // welcome and support slides.
        KEditorConfig.getInstance(this).setAppIntroShown(true);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        KLog.d(logTag, "Done");
        KEditorConfig.getInstance(this).setAppIntroShown(true);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        KLog.d(logTag, "Switched from %s to %s", oldFragment, newFragment);
        // The skip button shows only when both permissions are held and the new slide permits it.
        // The cast relies on every added slide being an IntroSlide, which holds for the slides
        // added in this class.
        showSkipButton(isSkipAllowed() && newFragment != null &&
                ((IntroSlide)newFragment).shouldShowSkipButton());

        // Reaching the last slide counts as completion even before Done is pressed. A null
        // newFragment gives an index of -1, which never matches a non-empty list.
        if (getSlides().indexOf(newFragment) == (getSlides().size()-1)) {
            KEditorConfig.getInstance(this).setAppIntroShown(true);
        }
    }

    @Override
    public void onBackPressed() {
        // While either permission is missing, the back key is ignored.
        if (isSkipAllowed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == IntroSlide.REQUEST_PERMISSION) {
            // One granted entry is enough to start the task, which receives the whole permissions
            // array. Super is still called afterwards for every request code.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    new PermissionTask(this, R.string.editor_dialog_loading).execute(new String[][]{permissions});
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("StaticFieldLeak")
    private class PermissionTask extends ProgressAsyncTask<String[], Void, String[]> {

        public PermissionTask(Context context, @StringRes int titleResource) {
            super(context, titleResource);
        }

        @Override
        protected String[] doInBackground(String[]... params) {
            return handlePermissions(params);
        }

        protected String[] handlePermissions(String[]... params) {
            // Only the first array is used. Storage is checked first, so a list holding both
            // storage and location runs only the storage hook.
            String[] permissions = params[0];
            if (Permission.EXTERNAL_STORAGE.hasAndroidPermission(permissions)) {
                Permission.EXTERNAL_STORAGE.onPermissionGranted(getContext());
                // Broadcasts a storage content change after the storage hook has run.
                getContext().sendBroadcast(new Intent("org.lansaza.action.SD_CONTENT_CHANGED"));
            } else if (Permission.LOCATION.hasAndroidPermission(permissions)) {
                Permission.LOCATION.onPermissionGranted(getContext());
            }

            return permissions;
        }

        @Override
        protected void onPostExecute(String[] permissions) {
            finishPermissionStep(permissions);
        }

        protected void finishPermissionStep(String[] permissions) {
            // Runs the parent's onPostExecute first, then invalidates the editor's file manager
            // when storage was among the permissions.
            super.onPostExecute(permissions);
            if (Permission.EXTERNAL_STORAGE.hasAndroidPermission(permissions)) {
                EditorKContext.getInstance(getContext()).invalidateFileManager();
            }
            // Advances even when neither hook matched the permissions.
            KustomIntro.this.showNextSlide();
        }
    }

    protected void showNextSlide() {
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    protected boolean isSkipAllowed(){
        // True only when storage and location permissions are both held. It controls both the skip
        // button and the back key.
        return Permission.EXTERNAL_STORAGE.check(this) && Permission.LOCATION.check(this);
    }
}
