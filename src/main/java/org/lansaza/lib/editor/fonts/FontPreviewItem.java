/*
 * A list row model for one font, either remote with a URL or local with a KFile. It is built with
 * chained with* setters and bound by FastAdapter to a ViewHolder. For remote fonts, bindView shows
 * a placeholder and asks the shared FontDownloader for the file, passing the row's ViewHolder as
 * the callback. The holder remembers the file name it expects, so a late result for a font the row
 * no longer shows is ignored. Items sort by name ignoring case, and the file name and date are
 * computed once and kept.
 */
package org.lansaza.lib.editor.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Recyclerview item for a Font Preview
 */
public class FontPreviewItem extends AbstractItem<FontPreviewItem, FontPreviewItem.ViewHolder> implements Comparable<FontPreviewItem> {

    private static final String logTag = KLog.makeLogTag(FontPreviewItem.class);
    /**
     * One view type shared by all instances, taken once from IdGenerator.
     */
    private static final int viewType = IdGenerator.nextId();

    private final String name;
    /**
     * Stays 0 unless set; a value above 1 switches the row to the family display with a variant
     * count and a dots icon.
     */
    private int variantCount = 0;
    private String fontUrl;
    private String variant;
    private String category;
    private DateTime fontDate;
    private KFile kFile;
    /**
     * Filled lazily by getFileName.
     */
    private String cachedFileName;

    static String getLogTag() {
        return logTag;
    }

    public FontPreviewItem(@NonNull String name) {
        this.name = name;
    }

    public FontPreviewItem withUrl(@NonNull String url) {
        this.fontUrl = url;
        return this;
    }

    public FontPreviewItem withVariantCount(int variantCount) {
        this.variantCount = variantCount;
        return this;
    }

    public FontPreviewItem withVariant(@Nullable String variant) {
        this.variant = variant;
        return this;
    }

    public FontPreviewItem withCategory(@Nullable String category) {
        this.category = category;
        return this;
    }

    public FontPreviewItem withKFile(@NonNull KFile kFile) {
        this.kFile = kFile;
        return this;
    }

    public FontPreviewItem withFontDate(@NonNull DateTime date) {
        fontDate = date;
        return this;
    }


    @Override
    public int getType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_font_preview;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.setTitle(getDisplayName());
        // The category is shown in brackets, so "serif" becomes "[serif]"; with no category the
        // subtitle is hidden.
        viewHolder.setSubtitle(TextUtils.isEmpty(category) ? "" : "[" + category + "]");
        // Remote fonts are reset to the default typeface first, because the holder may be recycled
        // from a row that showed another font.
        if (fontUrl != null) {
            viewHolder.setPreviewText("Loading...");
            viewHolder.setIcon(variantCount <= 1 ? CommunityMaterial.Icon.cmd_download : CommunityMaterial.Icon.cmd_dots_horizontal);
            viewHolder.setPreviewTypeface(Typeface.DEFAULT);
            // Called on every bind. FontDownloader cancels this holder's earlier pending call for
            // any other URL.
            viewHolder.download(fontUrl, getFileName());
        } else {
            if (kFile != null) {
                Context context = viewHolder.itemView.getContext();
                // Local fonts are loaded directly through KFileManager, and the icon is hidden.
                viewHolder.setPreviewTypeface(new KFileManager(context, kFile.toUriString()).getFont(kFile));
                viewHolder.setIcon(null);
            }
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int compareTo(@NonNull FontPreviewItem fontPreviewItem) {
        // Case-insensitive, so "arial" and "Arial" compare equal.
        return getName().compareToIgnoreCase(fontPreviewItem.getName());
    }

    public int getVariantCount() {
        return variantCount;
    }

    /**
     * Also serves as the download callback, and matches each result to the row by font name.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder implements FontDownloader.FontCallback {

        private final ImageView iconView;
        private final TextView previewView;
        private final TextView titleView;
        private final TextView subView;
        private String pendingFontName;

        public ViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            previewView = (TextView) view.findViewById(R.id.preview);
            titleView = (TextView) view.findViewById(R.id.title);
            subView = (TextView) view.findViewById(R.id.sub);
        }

        @Override
        public void onFontDownloaded(@NonNull File fontFile, @NonNull String fontName) {
            // A recycled holder may get a result for a font it no longer shows, and the name check
            // drops it. A failure in Typeface.createFromFile is only logged.
            if (fontName.equals(pendingFontName)) {
                try {
                    setPreviewTypeface(Typeface.createFromFile(fontFile));
                } catch (Exception e) {
                    KLog.w(getLogTag(), "Unable to load cached typeface: " + e.getMessage());
                }
            }
        }

        /**
         * pendingFontName is set before the request because a cached font is answered
         * synchronously inside download.
         */
        private synchronized void download(String url, String fontName) {
            pendingFontName = fontName;
            FontDownloader.getInstance(itemView.getContext()).download(fontName, url, this);
        }

        private void setIcon(@Nullable final IIcon icon) {
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(ThemeUtils.getIconDrawable(icon, itemView.getContext()));
            }
        }

        private void setPreviewText(@NonNull String fontText) {
            previewView.setText(fontText);
        }

        @SuppressLint("SetTextI18n")
        private void setPreviewTypeface(Typeface typeface) {
            Context context = itemView.getContext();
            previewView.setTypeface(typeface);
            previewView.setText(KEditorConfig.getInstance(context).getFontSampleText());
        }

        private void setTitle(@NonNull String title) {
            titleView.setText(title);
        }

        private void setSubtitle(@Nullable String subtitle) {
            // Null or empty hides the view so it takes no space.
            if (TextUtils.isEmpty(subtitle)) {
                subView.setVisibility(View.GONE);
            } else {
                subView.setVisibility(View.VISIBLE);
                subView.setText(subtitle);
            }
        }

    }

    /**
     * Joins the name and variant, so "Roboto" with "italic" gives "Roboto italic", which is passed
     * with "ttf" to FileHelper.cleanFileName. The result is kept because bindView asks for it on
     * every bind, and FontDownloader uses it as the cache file name.
     */
    protected String getFileName() {
        if (cachedFileName == null) {
            String fontFileName = name;
            if (!TextUtils.isEmpty(variant)) {
                fontFileName += " " + variant;
            }
            cachedFileName = FileHelper.cleanFileName(fontFileName, "ttf");
        }
        return cachedFileName;
    }

    /**
     * Family rows show the count, as in "Roboto (12 variants)"; variant rows show "Roboto
     * (italic)"; otherwise FileHelper formats the bare name.
     */
    private String getDisplayName() {
        String displayName;
        if (variantCount > 1) {
            displayName = name + " (" + variantCount + " variants)";
        } else if (!TextUtils.isEmpty(variant)) {
            displayName = name + " (" + variant + ")";
        } else {
            displayName = FileHelper.getFileDisplayName(name);
        }
        return displayName;
    }

    public String getName() {
        return name;
    }

    public CharSequence getCategory() {
        return category;
    }

    public KFile getKFile() {
        return kFile;
    }

    public String getFontUri() {
        return fontUrl;
    }

    /**
     * Falls back to the local file's modification time, then to the current time, and stores the
     * result. It never returns null, and the value stays fixed after the first call.
     */
    public DateTime getFontDate() {
        if (fontDate == null && kFile != null) {
            File file = kFile.getSDFile();
            if (file != null) {
                fontDate = new DateTime(file.lastModified());
            }
        }
        if (fontDate == null) {
            fontDate = new DateTime();
        }
        return fontDate;
    }
}
