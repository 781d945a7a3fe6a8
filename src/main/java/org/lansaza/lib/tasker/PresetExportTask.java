/*
 * Background task that loads a preset into a widget's configuration. It checks the license, copies
 * the preset's config JSON from the resource cache into the config output for the widget, records
 * the archive URI, and broadcasts a reload intent to the app's own package. doInBackground returns
 * a non-null string only when the license check fails, and onPostExecute turns that into a toast.
 * Exceptions during loading are logged and yield null, so those failures show no toast.
 */
package org.lansaza.lib.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

import kb.R;

import org.lansaza.config.LicenseSettings;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.ResourceLoader;

public class PresetExportTask extends AsyncTask<KFile, Void, String> {
    private static final String TAG = KLog.tagFor(PresetExportTask.class);
    final Context context;
    final int widgetId;

    public PresetExportTask(Context context, int widgetId) {
        // Only the application context is kept, so the task holds no reference to the context
        // passed in while it runs in the background.
        this.context = context.getApplicationContext();
        this.widgetId = widgetId;
    }

    @Override // android.os.AsyncTask
    protected String doInBackground(KFile... presets) {
        long tsStart = System.currentTimeMillis();
        AppSettings appSettings = AppSettings.getInstance(this.context);
        // The license check runs before any file work. Its failure string is the only non-null
        // result, and it is what makes onPostExecute show the toast.
        if (!LicenseSettings.Companion.getInstance(this.context).isDebugTokenValid()) {
            return "PRO required";
        }
        // Only the first preset is used. An empty argument array throws
        // ArrayIndexOutOfBoundsException here, and because this line is outside the try block,
        // that exception is not caught.
        KFile preset = presets[0];
        KLog.infoFormat(TAG, "Loading: %s", preset);
        KContext.RenderInfo renderInfo = new KContext.RenderInfo();
        renderInfo.setId(this.widgetId);
        try {
            ResourceLoader resourceLoader = new ResourceLoader.Builder(this.context, renderInfo.getVariant()).fromRef(preset).build();
            String archive = preset.getUriString();
            OutputStream configOut = appSettings.openConfigOutput(renderInfo);
            // The config path is the preset URI with the variant's config JSON file name appended,
            // which the resource loader then resolves to a locally cached File.
            KFile archiveFile = new KFile.Builder(preset).appendPath(PresetVariant.fromUri(preset.getUriString()).getConfigJsonFileName()).build();
            File cachedFile = resourceLoader.getCachedFile(archiveFile);
            FileUtils.copyFile(cachedFile, configOut);
            configOut.close();
            // The archive is saved only after the config stream has been written and closed, so a
            // failed copy jumps to the catch block without recording the archive.
            appSettings.saveArchive(renderInfo, archive);
            Intent intent = new Intent();
            intent.setPackage(this.context.getPackageName());
            intent.setAction("org.lansaza.actions.RELOAD");
            intent.putExtra("org.lansaza.extra.PRESET_ARCHIVE", archive);
            intent.putExtra("org.lansaza.extra.PRESET_EXTERNAL_LOAD", true);
            // The widget id extra is added only in the widget environment.
            if (KustomAppUtils.getEnvType() == KEnvType.WIDGET) {
                intent.putExtra("org.lansaza.extra.widgetId", this.widgetId);
            }
            this.context.sendBroadcast(intent);
            KLog.info(TAG, "Preset loaded in: " + (System.currentTimeMillis() - tsStart) + "ms");
            return null;
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to save preset", e);
            return null;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(String result) {
        if (result != null) {
            KustomAppUtils.showToastResource(this.context, R.string.pro_only);
        }
    }
}
