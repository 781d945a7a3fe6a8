package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * 应用环境工具类
 */
public class KEditorEnv {
    private static final String logTag = KLog.makeLogTag(KEditorEnv.class);

    public static final String ACTION_EDIT_KODE = "org.lansaza.intent.action.EDIT_KODE";

    public static String getImageUri(String packageName, int resourceId) {
        return String.format("res://%s/%s", packageName, resourceId);
    }

    /**
     * 跳转至当前应用的应用市场
     *
     * @param context 应用上下文
     */
    public static void openRateURI(Context context) {
        openStoreURI(context, context.getPackageName());
    }

    /**
     * 跳转至当前应用的 Pro 版本的应用市场
     *
     * @param context 应用上下文
     */
    public static void openProURI(Context context) {
        // The Pro package is the current package with ".pro" appended, for example com.foo.pro.
        openStoreURI(context, String.format("%s.pro", context.getPackageName()));
    }

    /**
     * 跳转至指定包名的应用市场
     *
     * @param context 应用上下文
     * @param pkgName 包名
     */
    public static void openStoreURI(Context context, String pkgName) {
        String formatURI = "market://details?id=%s";
        // The AMAZON flavour uses a web store link. All other flavours use the market scheme.
        if (KEnv.getMarket() == KEnv.Market.AMAZON) {
            formatURI = "http://www.amazon.com/gp/mas/dl/android?p=%s";
        }
        Uri uri = Uri.parse(String.format(formatURI, pkgName));
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 跳转至指定查询字符串的应用市场
     *
     * @param context 应用上下文
     * @param search  查询字符串
     */
    public static void openSearchURI(Context context, String search) {
        String formatURI = "market://search?q=%s";
        if (KEnv.getMarket() == KEnv.Market.AMAZON) {
            formatURI = "http://www.amazon.com/gp/mas/dl/android?s=%s";
        }
        Uri uri = Uri.parse(String.format(formatURI, search));
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 使用浏览器打开指定的URI
     *
     * @param context 应用上下文
     * @param uri     跳转地址
     */
    public static void openURI(Context context, String uri) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * 使用浏览器打开 Reddit 页面
     *
     * @param context 应用上下文
     */
    public static void openRedditURI(Context context) {
        openURI(context, "http://www.reddit.com/r/example/");
    }

    /**
     * 使用浏览器打开 GooglePlus 社群页面
     *
     * @param context 应用上下文
     */
    public static void openGPlusURI(Context context) {
        openURI(context, "https://plus.google.com/communities/000000000000000000001");
    }

    /**
     * 使用浏览器打开 GooglePlus Gallery 社群页面
     *
     * @param context 应用上下文
     */
    public static void openGPlusGalleryURI(Context context) {
        openURI(context, "https://plus.google.com/communities/000000000000000000002");
    }

    /**
     * 打开客服页面
     *
     * @param context 应用上下文
     */
    public static void openSupportURI(Context context) {
        openURI(context, "http://app-home.example/");
    }

    /**
     * 打开应用视频引导页面
     *
     * @param context 应用上下文
     */
    public static void openVideoURI(Context context) {
        // Tries the app scheme first. On ActivityNotFoundException it falls back to a web page,
        // and that path catches its own failure.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("vnd.youtube://app-home.example/%s/video", KEnv.getEnvType().getExtension()))));
        } catch (ActivityNotFoundException e) {
            openURI(context, String.format("http://app-home.example/%s/video/", KEnv.getEnvType().getExtension()));
        }
    }

    /**
     * @param packageManager the Package Manager
     * @return a list of installed Kode Editors
     */
    public static ResolveInfo[] getKodeEditors(PackageManager packageManager) {
        // Any failure yields an empty array, never null.
        Intent intent = new Intent(ACTION_EDIT_KODE);
        ResolveInfo[] editors;
        try {
            List<ResolveInfo> editorList = packageManager.queryIntentActivities(intent, 0);
            editors = editorList.toArray(new ResolveInfo[editorList.size()]);
        } catch (Exception e) {
            KLog.w(logTag, "Unable to list Kode Editors", e);
            editors = new ResolveInfo[]{};
        }
        return editors;
    }

    /**
     * With null info or incomplete activity data this returns an implicit intent, leaving the
     * choice of editor to the system.
     */
    public static Intent getKodeIntent(ResolveInfo info) {
        Intent intent = new Intent(KEditorEnv.ACTION_EDIT_KODE);
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && activityInfo.applicationInfo != null) {
                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            }
        }
        return intent;
    }

    /**
     * Show a small text on the bottom of the given activity as a simple on-screen message.
     *
     * @param activity which activity to show the text on
     * @param msg      actual message to show
     */
    public static void showSnackBar(@NonNull Activity activity, String msg) {
        View container = activity.findViewById(R.id.snackbar);
        if (container != null) {
            try {
                Snackbar.make(container, msg, Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                KLog.w(logTag, "Unable to create snakbar: " + e.getMessage());
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Show a small text on the bottom of the given activity as a simple on-screen message.
     *
     * @param messageId message id in string.xml
     */
    public static void showSnackBar(Activity activity, int messageId) {
        // A null activity is silently ignored.
        if (activity != null) {
            showSnackBar(activity, activity.getString(messageId));
        }
    }

    /**
     * Show a small text on the bottom of the given activity as a simple on-screen message.
     */
    public static void showSnackBar(Activity activity, Throwable ex) {
        // ex must not be null. A throwable without a message shows "Error: null".
        if (activity != null) {
            showSnackBar(activity, "Error: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Only ActivityNotFoundException is caught and reported through KEnv.showErrorToast. Other exceptions
     * propagate.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KLog.e(logTag, "Unable to start activity", e);
            KEnv.showErrorToast(context, e);
        }
    }
}
