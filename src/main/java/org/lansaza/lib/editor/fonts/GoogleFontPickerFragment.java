/*
 * A font picker that loads the Google Fonts web API list in a background task and builds one
 * adapter holding both family rows and per-variant rows. A single filter predicate decides what is
 * shown. "family:grouped" shows family rows, "family:<name>" shows that family's variants,
 * "category:<name>" shows the families in a category, and any other text is a name search over
 * families. Tapping a family with several variants switches to its variant filter. Tapping a
 * single font downloads it through FontDownloader, copies it into the fonts folder on storage,
 * sets the result value and closes the dialog.
 */
package org.lansaza.lib.editor.fonts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ListDialogFragment;
import org.lansaza.lib.utils.GSONHelper;
import org.lansaza.lib.utils.HTTPCall;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * A font picker fragment that supports Google Fonts.
 *
 */
public class GoogleFontPickerFragment extends FontPickerFragment {

    private static final String logTag = KLog.makeLogTag(GoogleFontPickerFragment.class);
    /**
     * Null until the list has loaded; until then the filter menu item falls through to the base
     * handler.
     */
    private String[] categories;

    static String getLogTag() {
        return logTag;
    }

    public GoogleFontPickerFragment() { }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is fetched each time the activity is created, and the result arrives through
        // onPostExecute on the main thread.
        new DownloadFontListTask().execute();
    }

    @Override
    protected boolean hasSortSupport() {
        return true;
    }

    @Override
    protected String getPrefsPrefix() {
        return "google_fonts";
    }

    @Override
    protected String getDefaultFilter() {
        // This is the same constraint that populateItems applies, so the list opens grouped by
        // family.
        return "family:grouped";
    }

    @Override
    protected void onCreateListSorters(LinkedList<ListDialogFragment.ListSorter<FontPreviewItem>> mListSorters) {
        super.onCreateListSorters(mListSorters);
        // Appended after the base sorters; it sorts newest first by each font's last-modified
        // date.
        mListSorters.addLast(new ListDialogFragment.ListSorter<FontPreviewItem>(getString(R.string.sort_modified)) {
            @Override
            protected void sort(List<FontPreviewItem> fontPreviewItems) {
                Collections.sort(fontPreviewItems, new FontPreviewItemDateComparator());
            }
        });
    }

    @Override
    public boolean onClick(@NonNull View v, @NonNull IAdapter<FontPreviewItem> adapter, @NonNull FontPreviewItem item, int pos) {
        // Variant rows have a count of 0 and single-file families a count of 1, and both download
        // directly. Larger families open a view of their variants.
        if (item.getVariantCount() <= 1) {
            downloadFont(item);
        } else {
            // Tapping "Roboto" sets "family:Roboto", which the predicate matches against the
            // variant rows with exactly that name.
            setFilter("family:" + item.getName());
        }
        return true;
    }

    @Override
    public boolean onLongClick(@NonNull View v, @NonNull IAdapter<FontPreviewItem> adapter, @NonNull FontPreviewItem item, int pos) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        new MenuBuilder(getEditorActivity(), menu)
                .add(R.id.action_filter, R.string.action_filter, CommunityMaterial.Icon.cmd_filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter && categories != null) {
            // Clear returns to the grouped view; picking a category filters the families by it.
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_filter)
                    .positiveText(R.string.action_clear)
                    .negativeText(R.string.action_cancel)
                    .onPositive((dialog, which) -> setFilter("family:grouped"))
                    .items(categories)
                    .itemsCallback((dialog, itemView, position, text) -> setFilter("category:" + String.valueOf(text)))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // When the base class does not consume back, the local font picker is shown, popping one
        // back-stack entry. Back is always reported as handled.
        if (!super.onBackPressed()) {
            getFragmentBuilder(LocalFontPickerFragment.class)
                    .setPopBackStack(1)
                    .setFullScreen()
                    .addToStack();
        }
        return true;
    }

    private class DownloadFontListTask extends AsyncTask<Void, Void, JsonObject> {

        /**
         * Runs off the main thread. Any failure is logged and reported, and null is passed on,
         * which populateItems treats as an empty list.
         */
        protected JsonObject doInBackground(Void... params) {
            JsonObject jsonResult = null;
            try {
                String jsonData = new HTTPCall.Builder(getEditorActivity(), "https://www.googleapis.com/webfonts/v1/webfonts?key=YOUR_API_KEY").build().fetchAsString();
                jsonResult = KEnv.getGson().fromJson(jsonData, JsonObject.class);
            } catch (Exception e) {
                KLog.e(getLogTag(), "Unable to download font list", e);
                KEnv.sError(getEditorActivity(), e);
            }
            return jsonResult;
        }

        protected void onPostExecute(JsonObject jsonObject) {
            deliverResult(jsonObject);
        }

        protected void deliverResult(JsonObject jsonObject) {
            // Hands the JSON straight to populateItems on the main thread.
            populateItems(jsonObject);
        }
    }

    protected void setCategories(@NonNull ArrayList<String> categories) {
        // Stored as an array for the dialog's item list, in first-seen order.
        this.categories = categories.toArray(new String[categories.size()]);
    }

    private void downloadFont(FontPreviewItem item) {
        // The cleaned file name, not the family name, is the cache key and also the name of the
        // copied file.
        String fontFileName = item.getFileName();
        String fontUri = item.getFontUri();
        // The callback runs on the calling thread when the font is already cached, or later on the
        // main thread after a download.
        FontDownloader.getInstance(getEditorActivity()).download(fontFileName, fontUri, (fontFile, fontName) -> {
            try {
                FileUtils.copyFile(fontFile, new File(KEnv.getSDFolder("fonts"), fontName));
                KConfig config = KConfig.getInstance(getEditorActivity());
                // The copied file is addressed through the first configured storage authority.
                KFileManager kFileManager = new KFileManager(getContext(), config.getSDFolderAuthorities()[0], "");
                KFile file = kFileManager.getFile("fonts", fontName);
                // The relative URI string becomes the fragment's result before the dialog is
                // dismissed.
                setValue(file.toRelative().toUriString());
                dismiss();
                KEditorEnv.showSnackBar(getEditorActivity(), R.string.font_downloaded);
            } catch (Exception e) {
                KEnv.sError(getEditorActivity(), e);
            }
        });
    }

    private void populateItems(JsonObject jsonObject) {
        FastItemAdapter<FontPreviewItem> adapter = new FastItemAdapter<>();
        ArrayList<String> categories = new ArrayList<>();
        // Family rows have a variant count of at least 1 and variant rows a count of 0. Each
        // branch uses this to pick one kind of row.
        adapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            boolean result;
            if (StringUtils.equals("family:grouped", constraint)) {
                result = item.getVariantCount() != 0;
            } else if (StringUtils.startsWith(constraint, "family:")) {
                if (item.getVariantCount()>0) {
                    result = false;
                } else {
                    // Exact, case-sensitive match on the name after the prefix, so "family:Lato"
                    // matches only variant rows named "Lato".
                    String filter = constraint != null ? constraint.toString().substring("family:".length()) : "";
                    result = StringUtils.equals(item.getName(), filter);
                }
            } else if (StringUtils.startsWith(constraint, "category:")) {
                if (item.getVariantCount()==0) {
                    result = false;
                } else {
                    String filter = constraint != null ? constraint.toString().substring("category:".length()) : "";
                    // Category matches are also exact and apply to family rows only.
                    result = StringUtils.equals(item.getCategory(), filter);
                }
            } else {
                // Free search text matches families whose name contains it, ignoring case.
                result = item.getVariantCount()!=0 && StringUtils.containsIgnoreCase(item.getName(), constraint);
            }
            return result;
        });
        if (jsonObject != null && jsonObject.has("items")) {
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            JsonArray fontList = jsonObject.getAsJsonArray("items");
            for (int i=0; i< fontList.size(); i++) {
                JsonObject font = fontList.get(i).getAsJsonObject();
                // Entries missing family, files or lastModified are skipped and logged.
                if (font.has("family") && font.has("files") && font.has("lastModified")) {
                    String name = font.get("family").getAsString();
                    String category = GSONHelper.optString(font, "category");
                    // lastModified is parsed with the yyyy-MM-dd pattern into a local date-time at
                    // midnight, then converted in the default time zone.
                    DateTime fontDate = LocalDateTime.parse(GSONHelper.optString(font, "lastModified"), dateFormatter).toDateTime();
                    if (!TextUtils.isEmpty(category) && !categories.contains(category)) {
                        categories.add(category);
                    }
                    JsonObject fontVariants = font.getAsJsonObject("files");
                    int index = 0;
                    // A family with n files gets one family row, plus n variant rows when n > 1.
                    // For example, 3 files give 4 items, while 1 file gives a single row.
                    for (Map.Entry<String,JsonElement> variant : fontVariants.entrySet()) {
                        if (index == 0) {
                            // The family row previews the "regular" file when there is one, and
                            // otherwise the first key.
                            String defaultVariant = fontVariants.has("regular") ? "regular" : variant.getKey();
                            adapter.add(new FontPreviewItem(name)
                                    .withVariantCount(fontVariants.size())
                                    .withVariant(defaultVariant)
                                    .withCategory(category)
                                    .withFontDate(fontDate)
                                    .withUrl(fontVariants.get(defaultVariant).getAsString())
                            );
                        }
                        // Single-file families get no separate variant row, because their family
                        // row already downloads directly.
                        if (fontVariants.size() > 1) {
                            // Add variant item
                            adapter.add(new FontPreviewItem(name)
                                    .withVariant(variant.getKey())
                                    .withCategory(category)
                                    .withFontDate(fontDate)
                                    .withUrl(variant.getValue().getAsString())
                            );
                        }
                        index++;
                    }
                } else {
                    KLog.v(logTag, "Invalid font at index: " + i);
                }
            }
        }
        // The adapter, categories and filter are set together after parsing, even when the JSON
        // was null, which leaves an empty list.
        setAdapter(adapter);
        setCategories(categories);
        setFilter("family:grouped");
    }

}
