/*
 * RecyclerView adapter for the preset grid. It keeps every entry in allItems and shows in
 * visibleItems those whose match accepts the fixed base filter together with the current text
 * filter. Each ViewHolder fills in the title, description, package info, pro badge and menu
 * button, and loads the package icon and the preview through Glide. The loaded bitmap's size is
 * recorded on the item. The preview background is chosen once in the constructor from the
 * environment type and the editor's preview setting, then applied to every holder.
 */
package org.lansaza.lib.loader;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.glide.GlideApp;
import org.lansaza.lib.loader.entry.PresetListItem;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.UnitHelper;

public class PresetListItemAdapter extends RecyclerView.Adapter<PresetListItemAdapter.ViewHolder> {

    private static final String logTag = KLog.makeLogTag(PresetListItemAdapter.class);

    static String getLogTag() {
        return logTag;
    }

    /**
     * One listener object serves both the row and the menu button, told apart by view id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final TextView description;
        private final ImageView preview;
        private final ImageView menuButton;
        private final View proBadge;
        private final View titleFrame;
        private final View previewFrame;

        private final ImageView pkgIcon;
        private final TextView pkgTitle;
        private final TextView pkgDesc;

        /**
         * Set on each bind, so clicks and image callbacks act on the item bound most recently.
         */
        private PresetListItem item;
        private PresetListCallbacks callbacks;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            preview = (ImageView) v.findViewById(R.id.preview);
            menuButton = (ImageView) v.findViewById(R.id.btn_menu);
            proBadge = v.findViewById(R.id.pro_only);

            pkgIcon = (ImageView) v.findViewById(R.id.pkg_icon);
            pkgTitle = (TextView) v.findViewById(R.id.pkg_title);
            pkgDesc = (TextView) v.findViewById(R.id.pkg_desc);

            titleFrame = v.findViewById(R.id.title_frame);
            previewFrame = v.findViewById(R.id.preview_frame);
        }

        public void bind(final PresetListItem entry, final Drawable menuIcon, final PresetListCallbacks callbacks) {
            this.callbacks = callbacks;
            this.item = entry;

            bindInfo(entry, menuIcon);
            // The row is filled at once from what the item already knows, and again through
            // loadInfo's callback with the same entry and icon.
            entry.loadInfo(() -> bindInfo(entry, menuIcon));

            // The package icon is loaded with disk caching turned off.
            GlideApp.with(itemView.getContext())
                    .asBitmap()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(entry.getPkgIconUri())
                    .into(pkgIcon);

            Drawable placeHolder = new ColorDrawable(Color.TRANSPARENT);
            // The bounds come from the item's stored preview size, with 1 used for any side not
            // yet known (0 or less).
            placeHolder.setBounds(0, 0,
                    entry.getPreviewWidth() > 0 ? entry.getPreviewWidth() : 1,
                    entry.getPreviewHeight() > 0 ? entry.getPreviewHeight() : 1);

            preview.setImageDrawable(placeHolder);
            GlideApp.with(itemView.getContext())
                    .asBitmap()
                    .placeholder(placeHolder)
                    .fitCenter()
                    .load(entry.getPreviewUri())
                    .into(new BitmapImageViewTarget(preview) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // Stores the loaded bitmap's size on the currently bound item; later
                            // binds use it for the placeholder bounds.
                            if (resource != null && item != null) {
                                item.setPreviewWidth(resource.getWidth());
                                item.setPreviewHeight(resource.getHeight());
                            }
                        }
                    });
        }

        public void bindInfo(final PresetListItem entry, final Drawable menuIcon) {
            KConfig config = KConfig.getInstance(itemView.getContext());

            // The badge shows only for a pro item when the user is not pro.
            setProOnly(entry.pro() && !config.isPro());
            // setCompact must run before setTitle, because it makes the description visible again
            // and setTitle may then hide it.
            setCompact(entry.compact());
            setTitle(entry.getTitle(), entry.getDesc());
            setPkgInfo(entry.getPkgTitle(), entry.getPkgDescription());
            setMenu(entry.hasMenu(), menuIcon);
        }

        @Override
        public void onClick(View v) {
            // Menu clicks need no callbacks; a row click needs both callbacks and an item, and
            // otherwise only a warning is logged.
            if (v.getId() == R.id.btn_menu && item != null) {
                // Menu button clicked
                item.onShowMenu(v, callbacks);
            } else if (callbacks != null && item != null) {
                callbacks.onItemClicked(item);
            } else {
                KLog.w(getLogTag(), "Unhandled touch on view: " + v);
            }
        }

        public void setCompact(boolean compact) {
            titleFrame.setVisibility(compact ? View.GONE : View.VISIBLE);
            previewFrame.setVisibility(compact ? View.GONE : View.VISIBLE);
            description.setVisibility(compact ? View.GONE : View.VISIBLE);
        }

        public void setProOnly(boolean proOnly) {
            proBadge.setVisibility(proOnly ? View.VISIBLE : View.GONE);
        }

        public void setTitle(String title, String description) {
            this.title.setText(title);
            setTextOrHide(this.description, description);
        }

        public void setPkgInfo(String title, String description) {
            // Both views are made visible first, since setTextOrHide only hides and a recycled row
            // may have hidden them.
            this.pkgTitle.setVisibility(View.VISIBLE);
            this.pkgDesc.setVisibility(View.VISIBLE);
            setTextOrHide(this.pkgTitle, title);
            setTextOrHide(this.pkgDesc, description);
        }

        public void setMenu(boolean menu, Drawable icon) {
            if (menu) {
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setImageDrawable(icon);
                menuButton.setOnClickListener(this);
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }

        /**
         * On empty or null text the view is hidden and its old text is left; this method never
         * shows the view.
         */
        private static void setTextOrHide(TextView textView, String text) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
            }
        }
    }

    private PresetListCallbacks callbacks;
    /**
     * The filtered subset of allItems that the RecyclerView shows; both lists are guarded by
     * locking visibleItems.
     */
    private final ArrayList<PresetListItem> visibleItems = new ArrayList<>();
    private final ArrayList<PresetListItem> allItems = new ArrayList<>();
    private String itemFilter;
    /**
     * Fixed for each adapter and passed, together with itemFilter, to each item's match.
     */
    private final int baseFilter;
    private Drawable menuIcon;
    private int bgColor;
    private Drawable background;

    public PresetListItemAdapter(Context context, int filter) {
        this.baseFilter = filter;
        this.menuIcon = ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_dots_vertical, context);
        // The default dark gray is used for preview backgrounds in environments without a
        // transparent background.
        this.bgColor = PreviewBg.DK_GRAY.getBgColor();

        // On background, determine which color or pattern we should display
        if (KEnv.getEnvType().hasTransparentBg()) {
            // The preview background follows the editor setting: a checker pattern for ALPHA, the
            // wallpaper for WP.
            PreviewBg bg = KEditorConfig.getInstance(context).getPreviewBg();
            if (bg == PreviewBg.ALPHA) {
                this.background = new AlphaPatternDrawable(UnitHelper.dpToPixel(5.0F, context));
            } else if (bg == PreviewBg.WP) {
                this.background = WallpaperManager.getInstance(context).peekFastDrawable();
            }
            // WallpaperManager.peekFastDrawable can return null, and other settings leave
            // background unset; both cases fall back to that setting's color.
            if (this.background == null) {
                this.background = new ColorDrawable(bg.getBgColor());
            }

        }
    }

    public void setPresetListCallbacks(PresetListCallbacks provider) {
        this.callbacks = provider;
    }

    /**
     * Entries are copied, so the caller may change its list afterwards; the visible list is then
     * rebuilt with the current filters.
     */
    public void setEntries(List<PresetListItem> entries) {
        synchronized (visibleItems) {
            allItems.clear();
            allItems.addAll(entries);
        }
        notifyFilterChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kw_grid_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        if (KEnv.getEnvType().hasTransparentBg()) {
            // Every holder's preview gets this same background drawable instance.
            viewHolder.preview.setBackground(background);
        } else {
            viewHolder.preview.setBackgroundColor(bgColor);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PresetListItem item;
        synchronized (visibleItems) {
            // Read under the lock because setEntries and notifyFilterChanged rebuild the list.
            item = visibleItems.get(position);
        }
        holder.bind(item, menuIcon, callbacks);
    }

    @Override
    public int getItemCount() {
        synchronized (visibleItems) {
            return visibleItems.size();
        }
    }

    public void setItemFilter(String itemFilter) {
        // The comparison is null-safe; an unchanged filter skips the rebuild.
        if (!StringUtils.equals(this.itemFilter, itemFilter)) {
            this.itemFilter = itemFilter;
            notifyFilterChanged();
        }
    }

    public void notifyFilterChanged() {
        synchronized (visibleItems) {
            // Rebuilds from all items, so loosening the filter brings items back; a null
            // itemFilter is passed on as it is.
            visibleItems.clear();
            for (PresetListItem item : allItems) {
                if (item.match(baseFilter, itemFilter)) {
                    visibleItems.add(item);
                }
            }
        }
        // Called outside the lock and redraws every row.
        notifyDataSetChanged();
    }

}
