/*
 * Preference row for choosing an image value, with behaviour set by bitmapMode. In BITMAP mode,
 * taps open formula-builder dialogs to pick, edit or crop the image. In VECTOR and MOVIE modes, a
 * file picker filtered to SVG or GIF files calls back onFileSelected. That method copies the
 * chosen file into the app's bitmaps folder and saves a KFile URI pointing at the copy. invalidate
 * enables the edit and crop rows only while the stored value is such a URI.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;

import org.lansaza.api.CacheHelper;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.WidgetUtils;
import org.lansaza.lib.editor.dialogs.ImageCropDialog;
import org.lansaza.lib.editor.dialogs.ImageEditDialog;
import org.lansaza.lib.editor.dialogs.ImagePickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.permission.AppPermission;
import org.lansaza.lib.utils.DialogHelper2;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.FilePicker;

@SuppressLint("ViewConstructor")
public final class BitmapPreference extends BasePreference<BitmapPreference>
        implements FilePicker.Callback {

    private static final String LOG_TAG = KLog.makeLogTag(BitmapPreference.class);

    private ImageView editButton;
    private ImageView cropButton;
    /**
     * Starts as BITMAP, so a preference whose setBitmapMode is never called uses the image dialogs
     * rather than the file picker.
     */
    private BitmapMode bitmapMode = BitmapMode.BITMAP;
    private TextView valueView;

    public BitmapPreference(@NonNull BasePrefFragment fragment, @NonNull String preferenceKey) {
        super(fragment, preferenceKey);
        valueView = (TextView) findViewById(R.id.value);
        editButton = (ImageView) findViewById(R.id.action_edit);
        cropButton = (ImageView) findViewById(R.id.action_crop);
        editButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        setIconById(R.id.action_edit, CommunityMaterial.Icon.cmd_auto_fix);
        setIconById(R.id.action_crop, CommunityMaterial.Icon.cmd_crop_rotate);
    }

    @Override
    protected boolean allowsEmptyValue() {
        return true;
    }

    @Override
    protected boolean allowsFormula() {
        return true;
    }

    /**
     * Both the edit and crop buttons are visible only in BITMAP mode and gone in VECTOR or MOVIE
     * mode, because only the BITMAP branch of onItemClicked opens the edit and crop dialogs.
     */
    public BitmapPreference setBitmapMode(BitmapMode mode) {
        this.bitmapMode = mode;
        editButton.setVisibility(bitmapMode == BitmapMode.BITMAP ? View.VISIBLE : View.GONE);
        cropButton.setVisibility(bitmapMode != BitmapMode.BITMAP ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    protected View createValueView(Context context) {
        return View.inflate(context, R.layout.kw_preference_bitmap_picker, null);
    }

    @Override
    protected CharSequence getSummary() {
        return getStringValue();
    }

    @Override
    public void invalidate() {
        Resources res = getResources();
        valueView.setText(res.getString(Resources2.StringRes.editor_settings_wallpaper_bitmap_pick_desc));
        getStringValue();
        // Edit and crop have nothing to act on unless a stored file exists, so a formula or empty
        // value leaves both rows disabled.
        boolean hasValue = KFile.isKFileUri(getStringValue());
        setRowEnabled(R.id.action_edit, hasValue);
        setRowEnabled(R.id.action_crop, hasValue);
        super.invalidate();
    }

    @Override
    protected String getFormulaTitle() {
        return getResources().getString(Resources2.StringRes.editor_text_formula_return_bitmap);
    }

    @Override
    protected void onItemClicked(int row) {
        // The permission request needs an Activity, so it is made only when the context is one.
        // Every other case goes on to the picker branches below.
        AppPermission storagePermission = AppPermission.STORAGE;
        if (!storagePermission.isGranted(getContext()) && (getContext() instanceof Activity)) {
            DialogHelper2.requestPermission((Activity)getContext(), storagePermission);
        } else {
            // VECTOR and MOVIE open the file picker for any tapped row, whichever row it is. The
            // resulting file arrives in onFileSelected.
            if (bitmapMode == BitmapMode.VECTOR) {
                FilePicker bitmapPicker = new FilePicker(this, SvgFileFilter.INSTANCE);
                bitmapPicker.show(getContext());
            } else if (bitmapMode == BitmapMode.MOVIE) {
                FilePicker bitmapPicker = new FilePicker(this, GifFileFilter.INSTANCE);
                bitmapPicker.show(getContext());
            } else {
                // Only BITMAP mode tells rows apart. Any row id other than edit, crop or value
                // does nothing.
                if (row == R.id.action_edit) {
                    createFormulaBuilder(ImageEditDialog.class).asPreview().show();
                } else if (row == R.id.action_crop) {
                    createFormulaBuilder(ImageCropDialog.class).asPreview().show();
                } else if (row == R.id.value) {
                    createFormulaBuilder(ImagePickerFragment.class).asPreview().show();
                }
            }
        }
    }

    @Override
    protected void onSummaryClick() {
        showVarDialog(GlobalType.BITMAP);
    }

    @Override
    public void onFileSelected(File file) {
        // The prefix follows the mode: MOVIE gives "GIF" plus the cache key of the source path,
        // and every other mode gives "SVG" plus that key.
        String filename =
                (bitmapMode == BitmapMode.MOVIE ? "GIF" : "SVG")
                        + CacheHelper.getCacheKey(file.getAbsolutePath());

        // Checked again here because permission can change between opening the picker and
        // selecting a file. Without it, the row only shows a toast and the value is left
        // unchanged.
        if (AppPermission.STORAGE.isGranted(getContext())) {
            File dstFile = new File(KEnv.getKustomDir("bitmaps"), filename);
            try {
                FileHelper.copy(file, dstFile);
                String assetFilePath = "bitmaps/" + filename;
                // The saved URI carries the path relative to the app folder
                // ("bitmaps/<filename>"), not the absolute path of the copy.
                saveValue(new KFile.FileBuilder()
                        .withPath(assetFilePath)
                        .build().getUri());
            } catch (Exception e) {
                KLog.logError(LOG_TAG, "Unable to copy from stream", e);
                WidgetUtils.showError((Activity) getKContext(), e);
                // Removes any partial copy so a failed copy leaves no file behind. The saved value
                // is not changed in this case.
                dstFile.delete();
            }
        } else {
            KEnv.showToast(getContext(), "Unable to copy file, missing storage permission!");
        }
    }

}
