/*
 * Lists the .ttf and .otf fonts found in each SD authority's fonts folder and in the current
 * preset archive, and stores the picked font as a relative URI. ScanFontListTask collects the
 * files off the main thread and drops any file name it has already seen. showFonts then sorts the
 * result and hands it to a new filterable adapter. A tap records the choice and closes the picker,
 * and a long press offers deletion. The menu either copies a chosen file into the SD fonts folder
 * or opens the Google font picker.
 */
package org.lansaza.lib.editor.fonts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ListDialogFragment;
import org.lansaza.lib.utils.FilePicker;
import org.lansaza.lib.utils.MenuBuilder;

public class LocalFontPickerFragment extends FontPickerFragment {

    /**
     * Letter case is ignored, so "Roboto.TTF" passes, and a null name is rejected. The folder
     * scans and the add action's file picker both use this filter.
     */
    private static KFile.NameFilter fontFileFilter = name -> name != null && (name.toLowerCase().endsWith(".ttf") || name.toLowerCase().endsWith(".otf"));

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ScanFontListTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh scan in a new task, so fonts added or deleted while the
        // fragment was hidden appear. Every finished scan replaces the adapter.
        new ScanFontListTask().execute();
    }

    @Override
    protected boolean hasSortSupport() {
        return true;
    }

    @Override
    protected String getPrefsPrefix() {
        return "local_fonts";
    }

    @Override
    protected void onCreateListSorters(LinkedList<ListDialogFragment.ListSorter<FontPreviewItem>> sorters) {
        super.onCreateListSorters(sorters);
        sorters.addLast(new ListDialogFragment.ListSorter<FontPreviewItem>(getString(R.string.sort_added)) {
            @Override
            protected void sort(List<FontPreviewItem> items) {
                // FontPreviewItemDateComparator reads the date that onClick sets to now on each
                // pick.
                Collections.sort(items, new FontPreviewItemDateComparator());
            }
        });
    }

    @Override
    public boolean onClick(@NonNull View v, @NonNull IAdapter<FontPreviewItem> adapter, @NonNull FontPreviewItem item, int pos) {
        // Update last modify date
        File file = item.getKFile().getSDFile();
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
        item.withFontDate(new DateTime());
        setValue(item.getKFile().toRelative().toUriString());
        dismiss();
        return true;
    }

    @Override
    public boolean onLongClick(@NonNull View v, @NonNull IAdapter<FontPreviewItem> adapter, @NonNull final FontPreviewItem item, int position) {
        new MaterialDialog.Builder(getEditorActivity())
                .title(R.string.action_delete)
                .content(String.format("%s %s?", getString(R.string.action_delete), item.getName()))
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive((dialog, action) -> {
                    // The file is deleted before the item leaves the list. Only OK does either,
                    // and cancel leaves both untouched.
                    item.getKFile().delete();
                    delete(item);
                })
                .show();
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        builder.add(R.id.action_add, R.string.action_add, CommunityMaterial.Icon.cmd_folder);
        builder.add(R.id.action_global, R.string.action_download,CommunityMaterial.Icon.cmd_google);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled ids return true after acting, and any other id goes to the superclass.
        if (id == R.id.action_global) {
            getFragmentBuilder(GoogleFontPickerFragment.class)
                    .setPopBackStack(1)
                    .setFullScreen()
                    .addToStack();
        } else if (id == R.id.action_add) {
            new FilePicker(file -> {
                // The file is copied under its own name into the SD fonts folder, and commons-io
                // overwrites any file already there with that name. It is then looked up through
                // the first SD authority, so the stored value is a relative URI like the scanned
                // ones. A failure in either step goes to KEnv.sError, and the picker stays open.
                File target = new File(KEnv.getSDFolder("fonts"), file.getName());
                try {
                    FileUtils.copyFile(file, target);
                    String sdcardAuthority = KConfig.getInstance(getEditorActivity()).getSDFolderAuthorities()[0];
                    KFile kFile = new KFileManager(getContext(), sdcardAuthority, "")
                            .getFile("fonts", file.getName());
                    setValue(kFile.toRelative().toUriString());
                    dismiss();
                    KEditorEnv.showSnackBar(getEditorActivity(), R.string.action_copied);
                } catch (Exception e) {
                    KEnv.sError(getEditorActivity(), e);
                }
            }, (dir, filename) -> fontFileFilter.accept(filename))
                .show(getContext());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFonts(@NonNull List<FontPreviewItem> items) {
        // Items are put in natural order, and a new adapter replaces the previous one on every
        // call.
        Collections.sort(items);
        FastItemAdapter<FontPreviewItem> adapter = new FastItemAdapter<>();
        // An empty constraint keeps every font. Otherwise a font is kept when its name contains
        // the constraint in any letter case, so "rob" keeps "Roboto.ttf".
        adapter.getItemFilter().withFilterPredicate((item, constraint) ->
                StringUtils.isEmpty(constraint) || StringUtils.containsIgnoreCase(item.getName(), constraint));
        adapter.add(items);
        setAdapter(adapter);
    }

    /**
     * Async task for scanning
     */
    private class ScanFontListTask extends AsyncTask<Void,Void,List<FontPreviewItem>> {

        /**
         * Holds the names added during the current scan. It is cleared at the start of scanFonts.
         */
        private final HashSet<String> seenNames = new HashSet<>();

        @Override
        protected List<FontPreviewItem> doInBackground(Void... params) {
            return scanFonts(params);
        }

        @Override
        protected void onPostExecute(List<FontPreviewItem> fonts) {
            publishFonts(fonts);
        }

        protected List<FontPreviewItem> scanFonts(Void... params) {
            seenNames.clear();
            List<FontPreviewItem> fonts = new ArrayList<>();
            // Search on internal storage
            boolean hasKomponent = getRenderModule() != null && getRenderModule().inKomponent();
            List<String> internalFolders = Arrays.asList(KConfig.getInstance(getEditorActivity()).getSDFolderAuthorities());
            // SD authorities are scanned in their configured order, and all of them before the
            // preset. When two folders hold the same file name, only the first one found is
            // listed.
            for (String authority: internalFolders) {
                KFile dir = new KFile.Builder()
                        .withAuthority(authority)
                        .appendPath("fonts")
                        .build();
                for ( KFile file : dir.list(getEditorActivity(), fontFileFilter)) {
                    if (!markSeen(file.getName())) {
                        fonts.add(new FontPreviewItem(file.getName())
                                .withKFile(file));
                    }
                }
            }
            // Preset fonts come from the file manager's archive path and are labelled "Komponent"
            // or "Preset" depending on hasKomponent. Fonts from SD folders get no category.
            KFileManager fileManager = getKContext().getFileManager();
            // Search on internal preset
            KFile dir = new KFile.Builder()
                    .withAuthority(fileManager.getAuthority())
                    .withArchive(fileManager.getArchivePath())
                    .appendPath("fonts")
                    .build();
            for ( KFile file : dir.list(getEditorActivity(), fontFileFilter)) {
                if (!markSeen(file.getName())) {
                    fonts.add(new FontPreviewItem(file.getName())
                            .withKFile(file)
                            .withCategory(hasKomponent ? "Komponent" : "Preset"));
                }
            }
            return fonts;
        }

        protected void publishFonts(List<FontPreviewItem> fonts) {
            if (fonts != null) {
                showFonts(fonts);
            }
        }

        /**
         * Reports whether the name was already recorded and records it if not. The first call for
         * "a.ttf" returns false, and later calls return true.
         */
        private synchronized boolean markSeen(String hash) {
            boolean seen = seenNames.contains(hash);
            if (!seen) {
                seenNames.add(hash);
            }
            return seen;
        }
    }
}
