/*
 * Decides whether the user gets paid features and keeps ads and analytics in step with that
 * decision. On each resume and activity result it first looks for a separately installed key
 * package. That package is validated by signature, version code, flavour, a background
 * content-provider license query, or its installer. Without that package it falls back to in-app
 * billing through BillingProcessor, provided Play services are usable. Every outcome ends in
 * setProState2, and the billing processor lives only from onResume to onPause.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.AdsHelper;
import org.lansaza.lib.utils.AnalyticsHelper;
import org.lansaza.lib.utils.PackageHelper;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Base activity for in-app billing and PRO key license management
 */
public abstract class BillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private static final String logTag = KLog.makeLogTag(BillingActivity.class);
    public static final int LICENSE_RETRY = 291;
    public static final int LICENSE_NOT_LICENSED = 561;
    public static final int LICENSE_LICENSED = 256;
    /**
     * The request code for the Play services resolution dialog comes from the shared id generator
     * rather than being fixed.
     */
    public static final int REQUEST_PLAY_SERVICES = IdGenerator.nextId();

    private BillingProcessor billingProcessor;
    private AdsHelper adsHelper;
    private Dialog playServicesDialog;
    /**
     * Holds the result of the last background license query. It starts at LICENSE_RETRY, so the
     * first check with a new enough key launches a query. Later checks reuse a stored LICENSED or
     * NOT_LICENSED answer without querying again.
     */
    public int mLicenseCheckResult = LICENSE_RETRY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cache is cleared and the theme set before super.onCreate so that everything inflated
        // afterwards uses the configured theme.
        ThemeUtils.clearCache();
        setTheme(KEditorConfig.getInstance(this).getThemeResource());
        KEnv.checkLocale(this);
        super.onCreate(savedInstanceState);
        if (KEnv.hasApi(26)) {
            // Only on API 26 and later is the whole window tree excluded from autofill.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeUtils.clearCache();
        KEnv.checkLocale(this);
        checkProStatus();
        // Ads follow the stored pro flag as it stands right now. A license query started by
        // checkProStatus may change that flag later without touching the ads.
        setAdsEnabled(!KConfig.getInstance(this).isPro());
    }

    @Override
    protected void onPause() {
        if (billingProcessor != null) {
            // The processor is released on every pause, so the next resume creates a fresh one
            // through checkProStatus.
            billingProcessor.release();
            billingProcessor = null;
        }
        setAdsEnabled(false);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pro state is re-checked first, which may create a processor before the result is
        // offered to it. Results the processor does not handle go to the superclass.
        checkProStatus();
        if (billingProcessor == null || !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Billing handling
     */

    @Override
    public final void onBillingInitialized() {
        if (billingProcessor != null) {
            // Owned purchases are reloaded before the cached purchase state is read.
            billingProcessor.loadOwnedPurchasesFromGoogle();
        }
        refreshPurchaseState();
    }

    @Override
    public final void onProductPurchased(@NonNull String productId, TransactionDetails transactionDetails) {
        KLog.i(logTag, "Purchased: " + productId);
        // Only the configured SKU counts; other product ids are just logged.
        if (productId.equals(KEnv.getEnvType().getBillingSku())) {
            KEditorEnv.showSnackBar(this, R.string.dialog_gopro_bought);
            refreshPurchaseState();
        }
    }

    @Override
    public final void onBillingError(int errorCode, Throwable error) {
        KLog.w(logTag, "Billing error, code: " + errorCode, error);
    }

    @Override
    public final void onPurchaseHistoryRestored() {
        KLog.v(logTag, "Purchase history restored");
        refreshPurchaseState();
    }

    /**
     * Set toolbar's title
     *
     * @param title String resource
     * @param subtitle String resource
     */
    public final void setToolBarTitle(@StringRes int title, @StringRes int subtitle) {
        setToolBarTitle(getString(title), getString(subtitle));
    }

    /**
     * Set toolbar's title
     *
     * @param title title text, can be null
     * @param subtitle subtitle text, can be null
     */
    public final void setToolBarTitle(@Nullable String title, @Nullable String subtitle) {
        if (getSupportActionBar() != null) {
            if (title != null) {
                // When a title is given, the subtitle is applied exactly as passed, even if it is
                // null.
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setSubtitle(subtitle);
            } else {
                // Without a title a fixed name is shown, and an empty or null subtitle is replaced
                // by the default subtitle resource.
                getSupportActionBar().setTitle("Kustom");
                if (!TextUtils.isEmpty(subtitle)) {
                    getSupportActionBar().setSubtitle(subtitle);
                } else {
                    getSupportActionBar().setSubtitle(getString(R.string.toolbar_subtitle));
                }
            }
        }
    }

    public final void showProDialog() {
        String proText = getString(R.string.dialog_gopro_text);
        if (KEnv.hasInAppPayments()) {
            proText += getString(R.string.dialog_gopro_text_inapp);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.dialog_gopro_title)
                .content(proText)
                .neutralText(R.string.dialog_gopro_no)
                .positiveText(KEnv.hasInAppPayments() ? R.string.dialog_gopro_ok_store : R.string.dialog_gopro_ok)
                .onNegative((dialog, which) -> startIABPurchase())
                .onPositive((dialog, which) -> KEditorEnv.openProURI(dialog.getContext()))
                .stackingBehavior(StackingBehavior.ALWAYS);
        if (KEnv.hasInAppPayments()) {
            builder.negativeText(R.string.dialog_gopro_ok_in_app);
        }
        builder.show();
    }

    public final void startIABPurchase() {
        KLog.i(logTag, "Starting purchase process");
        // Re-checking first creates a processor when the in-app path applies. If a key package is
        // installed or billing is unusable, no purchase starts.
        checkProStatus();
        if (billingProcessor != null) {
            billingProcessor.purchase(this, KEnv.getEnvType().getBillingSku());
        }
    }

    protected void onBillingStateChanged(boolean enabled) {
        AnalyticsHelper.getInstance(this).setProState(enabled ? "Pro" : "Free");
    }

    private void setAdsEnabled(boolean enabled) {
        if (enabled) {
            // Each enable builds a new helper on the ads container; onPause disables ads before
            // the next onResume enables them again.
            adsHelper = new AdsHelper(this, (FrameLayout)findViewById(R.id.ads));
            adsHelper.setBanner((FrameLayout)findViewById(R.id.ads));
            adsHelper.startAds();
        } else if (adsHelper != null) {
            adsHelper.stopAds();
            adsHelper = null;
        }
    }

    private void checkProStatus() {
        final String PRO_PACKAGE = getProPackageName();
        // The checks run in a fixed order. A signature mismatch or a version code below 1 rejects
        // the key, and the flavour check accepts it outright. Version 3 and up uses the license
        // query, and older versions fall back to the installer check.
        if (PackageHelper.packageInstalled(this, PRO_PACKAGE)) {
            KLog.d(logTag, "Detected PRO Key");
            if (!PackageHelper.signatureMatch(this, PRO_PACKAGE)) {
                showErrorDialog(R.string.dialog_gopro_failed);
                setProState2(false);
            } else if (PackageHelper.getVersionCode(this, PRO_PACKAGE) < 1) {
                showErrorDialog(R.string.dialog_gopro_version);
                setProState2(false);
            } else if (KEnv.getFlavour() == KEnv.Flavour.AMAZON) {
                setProState2(true);
            } else if (PackageHelper.getVersionCode(this, PRO_PACKAGE) >= 3) {
                if (mLicenseCheckResult == LICENSE_RETRY) {
                    // The query runs asynchronously; onPostExecute applies its result and stores
                    // it for the next check.
                    new LicenseCheckTask().execute();
                } else if (mLicenseCheckResult == LICENSE_NOT_LICENSED) {
                    // A not-licensed answer does not revoke pro by itself; the installer check
                    // decides.
                    handleInstallerCheck(PRO_PACKAGE);
                } else {
                    setProState2(true);
                }
            } else {
                KLog.d(logTag, "Checking PRO installer");
                handleInstallerCheck(PRO_PACKAGE);
            }
        } else if (KEnv.hasInAppPayments() && checkPlayServices()) {
            KLog.d(logTag, "Checking IAB Purchase");
            if (billingProcessor == null) {
                String licenseKey = KEnv.getEnvType().getBillingKey();
                // A new processor reports back through onBillingInitialized, which reloads
                // purchases and refreshes state. An existing processor is refreshed directly.
                billingProcessor = new BillingProcessor(this, licenseKey, this);
            } else {
                billingProcessor.loadOwnedPurchasesFromGoogle();
                refreshPurchaseState();
            }
        } else {
            // With no key package and no usable in-app billing, the user is free.
            setProState2(false);
        }
    }

    private void showErrorDialog(int reason) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_warning_title)
                .content(reason)
                .positiveText(android.R.string.ok)
                .onPositive((dialog, which) -> KEditorEnv.openProURI(dialog.getContext()))
                .show();
    }

    private void handleInstallerCheck(String PRO_PACKAGE) {
        if (!PackageHelper.verifyInstaller(this, PRO_PACKAGE)) {
            KLog.w(logTag, "Pro KEY Installer check FAILED");
            showErrorDialog(R.string.dialog_gopro_failed);
            setProState2(false);
        } else {
            setProState2(true);
        }
    }

    private void refreshPurchaseState() {
        if (billingProcessor != null) {
            if (billingProcessor.isPurchased(KEnv.getEnvType().getBillingSku())) {
                @SuppressWarnings("null") TransactionDetails details = billingProcessor.getPurchaseTransactionDetails(KEnv.getEnvType().getBillingSku());
                // State defaults to 0, so missing details, missing purchase info, unparsable JSON
                // or an absent field all count as purchased.
                int state = 0;
                if (details != null && details.purchaseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(details.purchaseInfo.responseData);
                        state = json.optInt("purchaseState");
                    } catch (Exception ignore) {
                    }
                }
                // Purchase state: 1 cancelled, 2 refunded, otherwise purchased
                boolean purchased;
                switch (state) {
                    case 1:
                        AnalyticsHelper.getInstance(this).setPurchaseState("Cancelled");
                        purchased = false;
                        break;
                    case 2:
                        AnalyticsHelper.getInstance(this).setPurchaseState("Refunded");
                        purchased = false;
                        break;
                    default:
                        AnalyticsHelper.getInstance(this).setPurchaseState("Pro");
                        purchased = true;
                        break;
                }
                if (purchased) {
                    KLog.d(logTag, "IAB Purchase confirmed");
                    setProState2(true);
                    if (adsHelper != null) {
                        // Running ads are stopped immediately, because setAdsEnabled only runs on
                        // resume and pause.
                        adsHelper.stopAds();
                    }
                } else {
                    KLog.d(logTag, "IAB Purchase not active, state: " + state);
                    setProState2(false);
                }
            } else {
                setProState2(false);
            }
        }
    }

    private void setProState2(boolean enabled) {
        // Nothing is written or reported when the stored state already matches, so analytics sees
        // only real changes despite checks on every resume.
        if (KConfig.getInstance(this).isPro() != enabled) {
            KLog.i(logTag, "Switching user to " + (enabled ? "PRO" : "FREE"));
            if (enabled) {
                KConfig.getInstance(this).setPro("asdjlasdkljaskdlasj");
            } else {
                KConfig.getInstance(this).setPro("asodoqwieopqwieqwop");
            }
            onBillingStateChanged(enabled);
        }
    }

    private String getProPackageName() {
        // For example, an app with package a.b looks for its key as a.b.pro.
        return getPackageName() + ".pro";
    }

    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int available = availability.isGooglePlayServicesAvailable(this);
            // Error codes that show the Play Services resolution dialog
            switch (available) {
                // For these codes the resolution dialog is created and shown once, and cancelling
                // it finishes the activity. A later check that finds the dialog already exists
                // only dismisses it. Either way, returning false skips billing.
                case 2:
                case 16:
                case 18:
                    if (playServicesDialog != null) {
                        try {
                            playServicesDialog.dismiss();
                        } catch (Exception ignore) {
                        }
                    } else {
                        playServicesDialog = availability.getErrorDialog(this, available, REQUEST_PLAY_SERVICES, (di) -> finish());
                        playServicesDialog.show();
                    }
                    return false;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure during the check is logged and treated as Play services being available.
            KLog.w(logTag, "Unable to check Play Services", e);
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class LicenseCheckTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {


            try {
                Uri.Builder b = new Uri.Builder();
                b.scheme("content");
                // The authority is the key package plus ".license", for example a.b.pro.license,
                // with the path update.
                b.authority(String.format("%s.pro.license", getPackageName()));
                b.appendPath("update");

                KLog.d(logTag, "Checking PRO Key license");
                Cursor cursor = getContentResolver().query(b.build(), null, null, null, null);
                // No cursor means no provider answered, so the check is retried on a later resume.
                if (cursor == null) {
                    KLog.w(logTag, "Unable to verify key, no response");
                    return LICENSE_RETRY;
                } else if ((cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    int response = cursor.getInt(0);
                    cursor.close();
                    KLog.d(logTag, "Key verification result: " + response);
                    // The first column is compared with the two known codes; any other value is
                    // treated as a retry.
                    if (response==LICENSE_NOT_LICENSED) {
                        KLog.d(logTag, "Key NOT LICENSED");
                        return LICENSE_NOT_LICENSED;
                    }
                    if ((response==LICENSE_LICENSED)) {
                        KLog.d(logTag, "Key LICENSED");
                        return LICENSE_LICENSED;
                    }
                    KLog.d(logTag, "Invalid respose, retrying");
                    return LICENSE_RETRY;
                } else {
                    // An empty cursor falls through to the final retry result.
                    cursor.close();
                }
            } catch (Exception e) {
                KLog.w(logTag, "Unable to verify key: " + e.getMessage());
            }
            return LICENSE_RETRY;

        }

        @Override
        protected void onPostExecute(Integer result) {
            // The result is always stored, but only a definite answer changes the pro state. A
            // retry leaves the state as it is, so the next checkProStatus queries again.
            mLicenseCheckResult = result;
            if (result == LICENSE_LICENSED) {
                setProState2(true);
            } else if (result == LICENSE_NOT_LICENSED) {
                setProState2(false);
            }
        }

    }
}
