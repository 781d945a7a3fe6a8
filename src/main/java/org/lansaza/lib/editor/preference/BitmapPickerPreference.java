/*
 * A preference row whose value is an image URI, with its behaviour set by a BitmapMode. In BITMAP
 * mode the row opens full-screen picker, edit and crop fragments. In VECTOR and MOVIE modes a
 * click opens a file picker for SVG or GIF files. onFileSelection then copies the chosen file into
 * the SD "bitmaps" folder and stores a relative URI to the copy. invalidate enables the edit and
 * crop buttons only while the value parses as a KFile URI.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;

import org.lansaza.api.CacheHelper;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.BitmapCropFragment;
import org.lansaza.lib.editor.dialogs.BitmapEditFragment;
import org.lansaza.lib.editor.dialogs.BitmapPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.FilePicker;

@SuppressLint("ViewConstructor")
public final class BitmapPickerPreference extends Preference<BitmapPickerPreference> implements FilePicker.FileSelectCallback {

    private static final String logTag = KLog.makeLogTag(BitmapPickerPreference.class);

    /**
     * The mode stays BITMAP until setMode is called, and onClick checks it before the clicked id.
     */
    private BitmapMode mode = BitmapMode.BITMAP;

    private final TextView valueView;
    private final ImageView editView;
    private final ImageView cropView;

    public BitmapPickerPreference(@NonNull BasePrefFragment bpl, @NonNull String key) {
        super(bpl, key);
        valueView = (TextView) findViewById(R.id.value);
        editView = (ImageView) findViewById(R.id.action_edit);
        cropView = (ImageView) findViewById(R.id.action_crop);
        editView.setOnClickListener(this);
        cropView.setOnClickListener(this);
        setButtonIcon(R.id.action_edit, CommunityMaterial.Icon.cmd_auto_fix);
        setButtonIcon(R.id.action_crop, CommunityMaterial.Icon.cmd_crop_rotate);
    }

    public BitmapPickerPreference setMode(BitmapMode mode) {
        this.mode = mode;
        editView.setVisibility(mode == BitmapMode.BITMAP ? View.VISIBLE : View.GONE);
        cropView.setVisibility(mode == BitmapMode.BITMAP ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    protected void onClick(int id) {
        // In VECTOR and MOVIE modes every click opens the file picker, whatever its id; the id
        // selects a fragment only in BITMAP mode. Extension checks ignore case, so "logo.SVGZ"
        // passes.
        if (mode == BitmapMode.VECTOR) {
            new FilePicker(this,
                    (dir, name) -> name.toLowerCase().endsWith(".svg") || name.toLowerCase().endsWith(".svgz"))
                    .show(getContext());
        } else if (mode == BitmapMode.MOVIE) {
            new FilePicker(this,
                    (dir, name) -> name.toLowerCase().endsWith(".gif"))
                    .show(getContext());
        } else if (id == R.id.action_edit) {
            getFragmentBuilder(BitmapEditFragment.class)
                    .setFullScreen()
                    .addToStack();
        } else if (id == R.id.action_crop) {
            getFragmentBuilder(BitmapCropFragment.class)
                    .setFullScreen()
                    .addToStack();
        } else if (id == R.id.value) {
            getFragmentBuilder(BitmapPickerFragment.class)
                    .setFullScreen()
                    .addToStack();
        }
    }

    @Override
    protected void onGlobalClick() {
        showGlobalPickerDialog(GlobalType.BITMAP);
    }

    @Override
    public void onFileSelection(File selection) {
        File output;
        // The copy is named with a type prefix plus a hash of the source's absolute path, so
        // picking the same source again writes to the same name. For example, a GIF whose path
        // hashes to h becomes "bitmaps/GIFh". Any mode other than MOVIE gets the SVG prefix.
        String hash = (mode == BitmapMode.MOVIE ? "GIF" : "SVG") + CacheHelper.getHash(selection.getAbsolutePath());
        File bitmapFolder = KEnv.getSDFolder("bitmaps");
        output = new File(bitmapFolder, hash);
        try {
            FileHelper.copyFile(selection, output);
            String uriPath = "bitmaps/" + hash;
            // The stored value is a path-only KFile URI relative to the SD folders, not the
            // absolute location of the copy.
            setValue(new KFile.Builder().appendPath(uriPath).build().toUriString());
        } catch (Exception e) {
            KLog.e(logTag, "Unable to copy from stream", e);
            // On failure the error is shown, the possibly partial copy is deleted, and the value
            // is left unchanged.
            KEditorEnv.showSnackBar((Activity) getKContext(), e);
            output.delete();
        }
    }

    @Override
    public void invalidate() {
        Resources res = getResources();
        // The row text is always the generic pick description, never the value itself.
        valueView.setText(res.getString(R.string.editor_settings_wallpaper_bitmap_pick_desc));

        getStringValue();
        // Edit and crop are enabled only while the stored value is a valid KFile URI, such as
        // after a pick. Otherwise they are disabled.
        boolean enabled = KFile.isValidUri(getStringValue());

        setButtonEnabled(R.id.action_edit, enabled);
        setButtonEnabled(R.id.action_crop, enabled);
        super.invalidate();
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    @Override
    protected boolean supportsFormulas() {
        return true;
    }

    @Override
    protected boolean supportsGlobals() {
        return true;
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_text_formula_return_bitmap);
    }

    @Override
    protected View getContentView(Context context) {
        return View.inflate(context, R.layout.kw_preference_bitmap_picker, null);
    }
}
