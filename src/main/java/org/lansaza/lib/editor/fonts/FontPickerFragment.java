/*
 * Base dialog fragment for font lists: it fixes a vertical linear layout, turns search on and
 * blanks the toolbar title and subtitle. It also adds a menu action that lets the user edit the
 * sample text shown in every preview. The edited text is saved to KEditorConfig, and
 * notifyDataSetChanged rebinds the rows, which read the sample text again when they set their
 * typeface. Subclasses supply the items and the click handling.
 */
package org.lansaza.lib.editor.fonts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ListDialogFragment;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * General class for picking fonts.
 *
 */
public abstract class FontPickerFragment extends ListDialogFragment<FontPreviewItem> {

    public FontPickerFragment() {
    }

    /**
     * Final, so every font picker shows a single vertical list.
     */
    @NonNull
    @Override
    protected final RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getEditorActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Final, so search is always available in font pickers.
     */
    @Override
    protected final boolean hasSearchSupport() {
        return true;
    }

    @Nullable
    @Override
    public String getToolbarTitle(@NonNull Context context) {
        return "";
    }

    @Nullable
    @Override
    public String getToolbarSubTitle(@NonNull Context context) {
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit-preview action is added after the base class has built its menu items.
        new MenuBuilder(getEditorActivity(), menu)
                .add(R.id.action_edit, R.string.editor_text_edit_preview, CommunityMaterial.Icon.cmd_comment_text_outline);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            String currentText = KEditorConfig.getInstance(getEditorActivity()).getFontSampleText();
            // The input must be 2 to 100 characters long, and the dialog starts from the current
            // sample text.
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.editor_text_edit_preview)
                    .inputRange(2, 100)
                    .input(null, currentText, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // The text is saved before the rows are rebound, so their previews
                            // show it.
                            KEditorConfig.getInstance(dialog.getContext()).setFontSampleText(input.toString());
                            notifyDataSetChanged();
                        }
                    }).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
