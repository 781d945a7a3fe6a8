/*
 * Loads a preset archive in the background for one widget. It copies the archive's preset.json
 * into the preset write stream from KConfig, records the archive, and broadcasts a reload. Without
 * pro status it returns a message, and onPostExecute then shows the pro-only toast.
 */
package org.lansaza.lib.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.OutputStream;

import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.FileHelper;

public class PresetLoaderTask extends AsyncTask<KFile, Void, String> {
    private final static String logTag = KLog.makeLogTag(PresetLoaderTask.class);

    final Context context;
    final int widgetId;

    public PresetLoaderTask(Context context, int widgetId) {
        this.context = context;
        this.widgetId = widgetId;
    }

    @Override
    protected String doInBackground(KFile... params) {
        long start = System.currentTimeMillis();
        KConfig config = KConfig.getInstance(context);
        // The only non-null result is this one. Every other path, failures included, returns null,
        // so no toast is shown then.
        if (!config.isPro()) {
            return "PRO required";
        }
        // Only the first file passed to execute() is loaded.
        KFile preset = params[0];

        KLog.i(logTag, "Loading: %s", preset);

        // The render info carries the widget id, which picks both the write stream and where the
        // archive is recorded.
        KContext.RenderInfo renderInfo = new KContext.RenderInfo();
        renderInfo.setWidgetId(widgetId);

        try {
            KFileManager kFileManager = new KFileManager(context, preset.toUriString());
            String archive = preset.toUriString();
            OutputStream stream = config.getPresetWriteStream(renderInfo);
            FileHelper.copyFileToStream(kFileManager.getFile(new KFile.Builder(preset).appendPath("preset.json").build()),
                    stream);
            stream.close();

            // The archive is recorded only after preset.json has been copied. A failed copy skips
            // this and the broadcast.
            config.setArchive(renderInfo, archive);

            Intent broadcastIntent = new Intent();
            // Setting the package keeps the reload broadcast within this app's own package.
            broadcastIntent.setPackage(context.getPackageName());
            broadcastIntent.setAction("org.lansaza.actions.RELOAD");
            broadcastIntent.putExtra("org.lansaza.extra.PRESET_ARCHIVE", archive);
            // The widget id is added only in the widget environment, where it tells receivers
            // which widget to reload.
            if (KEnv.getEnvType() == KEnvType.WIDGET) {
                broadcastIntent.putExtra("org.lansaza.extra.widgetId", widgetId);
            }
            context.sendBroadcast(broadcastIntent);

            KLog.i(logTag, "Preset loaded in: " + (System.currentTimeMillis() - start) + "ms");

        } catch (Exception e) {
            // Any failure is only logged. The task still returns null.
            KLog.w(logTag,"Unable to save preset", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String message) {
        if (message != null) {
            KEnv.sToast(context, R.string.pro_only);
        }
    }


}
