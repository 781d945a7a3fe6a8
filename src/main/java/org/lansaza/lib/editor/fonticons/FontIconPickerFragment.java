/*
 * Dialog that lists the icons of a font icon set and returns the chosen icon's name. After the
 * activity is created, a background task reads a file reference from the preference named in the
 * arguments and loads the set through the file manager. It falls back to FontIconSet.DEFAULT when
 * the reference is not a valid uri or nothing is loaded. Back on the main thread, the icons are
 * wrapped as entries in a FastItemAdapter that filters on label text. A tap stores the name and
 * closes the dialog.
 */
package org.lansaza.lib.editor.fonticons;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KFile;
import org.lansaza.lib.editor.dialogs.ListDialogFragment;
import org.lansaza.lib.icons.FontIcon;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.utils.ScreenUtils;

/**
 *  The font icon Fragment loading the icons on given fontset
 */
public class FontIconPickerFragment extends ListDialogFragment<FontIconEntry> {

    public static final String ARGS_FONTSET_PREF = "org.lansaza.editor.FONTSET_PREF";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays empty until this task finishes and sets the adapter.
        new FontIconLoaderTask().execute();
    }

    @Override
    public boolean onClick(@NonNull View v, @NonNull IAdapter<FontIconEntry> adapter, @NonNull FontIconEntry i, int pos) {
        // The icon's name, not its label, is the value stored.
        setValue(i.getFontIcon().getName());
        dismiss();
        return true;
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The column count is the ScreenUtils.getScreenDpiWidth value divided by 60, so 360 gives
        // 6 columns.
        GridLayoutManager lm = new GridLayoutManager(getEditorActivity(), ScreenUtils.getScreenDpiWidth(getActivity()) / 60);
        lm.setOrientation(GridLayoutManager.VERTICAL);
        return lm;
    }

    @Override
    protected boolean hasSearchSupport() {
        return true;
    }

    @Override
    protected boolean hasSortSupport() {
        return true;
    }

    @Override
    protected String getPrefsPrefix() {
        return "font_icon";
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onLongClick(@NonNull View v, @NonNull IAdapter<FontIconEntry> adapter, @NonNull FontIconEntry i, int pos) {
        // Empty
        return false;
    }

    /**
     * Loads a {@link FontIconSet} on a background task
     */
    private class FontIconLoaderTask extends AsyncTask<Void, Void, FontIconSet> {

        @Override
        protected FontIconSet doInBackground(Void... params) {
            String animationIndexRef = getAnimationIndex();
            FontIconSet fontset = null;
            // Only a valid uri is loaded; in every other case the result is DEFAULT, so
            // onPostExecute never receives null.
            if (KFile.isValidUri(animationIndexRef)) {
                KFile file = new KFile.Builder(animationIndexRef).build();
                fontset = getKContext().getFileManager().getFontIconSet(file);
            }
            return fontset != null ? fontset : FontIconSet.DEFAULT;
        }

        @Override
        protected void onPostExecute(FontIconSet animation) {
            updateAdapter(animation);
        }

        /**
         * Populate the list with the loaded icon set
         *
         * @param fontIconSet the icon set
         */
        protected void updateAdapter(FontIconSet fontIconSet) {
            setAdapter(createAdapter(fontIconSet));
        }
    }

    /**
     * Create a new adapter from the given icon set
     *
     * @param iconSet the icon set
     * @return the filled adapter
     */
    @NonNull
    private FastItemAdapter<FontIconEntry> createAdapter(@NonNull FontIconSet iconSet) {
        FastItemAdapter<FontIconEntry> adapter = new FastItemAdapter<>();

        // An empty query keeps every entry; otherwise the label must contain the query ignoring
        // case, so "arr" matches "Arrow Up".
        adapter.getItemFilter().withFilterPredicate((entry, sequence) ->
                StringUtils.isEmpty(sequence) || StringUtils.containsIgnoreCase(entry.getFontIcon().getLabel(), sequence));

        // Adds one entry per icon, in the order the set returns them.
        for (FontIcon icon : iconSet.getIcons()) {
            adapter.add(new FontIconEntry(iconSet, icon));
        }
        return adapter;
    }

    /**
     * Resolve the fontset reference from the preference named in the fragment arguments
     *
     * @return the fontset reference
     */
    private String getAnimationIndex() {
        // The argument holds a preference name, and the render module turns it into the fontset
        // reference.
        String pref = getArguments().getString(ARGS_FONTSET_PREF);
        return getRenderModule().getString(pref);
    }
}
