/*
 * Shows a grid of the module types that can be added inside the module being edited, and inserts
 * the chosen one at the index passed in the arguments. The adapter builds one sample instance per
 * class name from the resources, parented to `getModule()`, and keeps only those allowed at this
 * level and in the current environment. Tapping a plain module adds that same instance to the
 * layer, closes the editor and signals a module change. Tapping the Komponent entry opens the
 * preset loader for a result instead. `onActivityResult` then attaches the picked preset or adds
 * an empty Komponent, and closes the chooser.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedList;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.UnitHelper;

public class ModuleChooserFragment extends BaseEditorDialog implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the insertion position in the parent layer; read by `getModuleIndex()`,
     * which yields -1 when the key is absent.
     */
    public static final String ARG_MODULE_INDEX = "org.lansaza.args.editor.MODULE_INDEX";

    private static final String TAG = KLog.tagFor(ModuleChooserFragment.class);

    /**
     * Request code for the preset loader launch. `onActivityResult` reacts only to results
     * carrying this code.
     */
    private static final int REQUEST_CODE = IdGenerator.nextId();

    private View progressView;
    private RecyclerView recyclerView;
    private ModuleAdapter adapter;

    public ModuleChooserFragment() {

    }

    private int getModuleIndex() {
        return requireArguments().getInt(ARG_MODULE_INDEX, -1);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated, so the grid and adapter are not set up.
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        // One column per 160dp of screen width, but never fewer than two: 360dp gives 360/160 = 2
        // columns, and 800dp gives 5.
        int columnCount = Math.max(2, DisplayUtils.getScreenWidthDp(requireActivity()) / 160);
        StaggeredGridLayoutManager glm = new StaggeredGridLayoutManager(columnCount,    StaggeredGridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(glm);

        progressView = rootView.findViewById(R.id.progress);
        // The adapter fills its list synchronously in its constructor, so the progress view is
        // hidden straight away and the list shown.
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        // The adapter is reused when the view is recreated, so the module instances are not
        // inflated a second time.
        if (adapter == null) {
            adapter = new ModuleAdapter();
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the loader started with `REQUEST_CODE` is handled. A cancel or
        // any other result skips straight to `finishEditing()` below.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String uri = data.getStringExtra("kustom.extra.PRESET_URI");
            try {

                // The module being edited must be a `LayerModule`, since both branches below add
                // children to it.
                LayerModule layer = (LayerModule) getModule();
                // A KFile string is attached as a Komponent preset to the layer. Any other URI
                // inserts an empty Komponent, built from a blank JSON object, at the requested
                // index.
                if (KFile.isKfileString(uri)) {
                    KFile komponentPreset = new KFile.Builder(uri).build();
                    Preset.attachKomponent(getEditorActivity(), komponentPreset, layer);
                } else {
                    KomponentModule module = new KomponentModule(layer, layer, new JsonObject());
                    layer.addModuleAt(module, getModuleIndex());
                }

                // Fall back to a short notice when the first-time dialog is not shown
                if (DialogHelper.create(getEditorActivity())
                        .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "komponent_first")
                        .setTitleRes(R.string.dialog_komponent_first_title)
                        .setMessageRes(R.string.dialog_komponent_first_desc)
                        .show() == null) {
                    IntentHelper.showSnackbarRes(requireActivity(), R.string.load_komponent_loaded);
                }
                // Runs after either branch, so the content is refreshed whether a preset was
                // attached or an empty Komponent was added.
                ContentManager.getInstance().updateContent(UpdateFlags.MODULES_CHANGED);
            } catch (PresetException e) {
                IntentHelper.showError(getEditorActivity(), e);
            }
        }
        finishEditing();
    }

    /**
     * Holds the sample module instances shown in the grid. The instance the user taps is the
     * object inserted into the layer.
     */
    private class ModuleAdapter extends RecyclerView.Adapter<ModuleViewHolder> {

        private final LinkedList<RenderModule> modules;
        private final Context context;

        public ModuleAdapter() {
            this.context = requireActivity();
            this.modules = new LinkedList<>();

            LinkedList<String> moduleClasses = new LinkedList<>();
            // The Komponent entry goes first, so it is always the first cell, ahead of the active
            // and experimental modules.
            moduleClasses.addFirst("KomponentModule");
            moduleClasses.addAll(Arrays.asList(context.getResources().getStringArray(R.array.active_modules)));
            // Experimental module classes are listed only in experimental builds.
            if (BuildEnv.isExperimental()) {
                moduleClasses.addAll(Arrays.asList(context.getResources().getStringArray(R.array.experimental_modules)));
            }

            for (String className : moduleClasses) {
                RenderModule module = new RenderModuleInflater(getKContext())
                        .setClassName(className)
                        .setParent(getModule())
                        .inflate();
                // Class names that inflate to null are logged and skipped. A module is kept only
                // if it is not root-only, or the parent is the root layer, and it supports the
                // current environment type.
                if (module == null) {
                    KLog.w(TAG, "Empty class for module: " + className);
                } else if ((!module.rootOnly() || getModule() instanceof RootLayerModule)
                        && module.envSupported(KustomAppUtils.getEnvType())) {

                    modules.addLast(module);
                }
            }
        }

        @Override
        public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayout(viewType), parent, false);
            return new ModuleViewHolder(view, this);
        }

        /**
         * Every item uses one layout, which matches `getItemViewType` always returning 0.
         */
        public int getItemLayout(int viewType) {
            return R.layout.kw_grid_list_item_horizontal;
        }

        @Override
        public void onBindViewHolder(ModuleViewHolder holder, int position) {
            holder.titleView.setText(modules.get(position).getTitle());
            holder.descriptionView.setText(modules.get(position).getDescription());
            holder.iconView.setImageDrawable(
                    IconUtils.INSTANCE.getIcon(modules.get(position).getIcon(), context));
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Non-Komponent modules are inserted directly. The editor is closed before the content
         * update is broadcast.
         */
        private void onModuleSelected(int position) {
            RenderModule module = modules.get(position);
            LayerModule layer = (LayerModule) getModule();
            if (!(module instanceof KomponentModule)) {
                layer.addModuleAt(module, getModuleIndex());
                finishEditing();
                ContentManager.getInstance().updateContent(UpdateFlags.MODULES_CHANGED);
            } else {
                // A Komponent needs a preset, so the loader is started from this fragment and the
                // result arrives in `onActivityResult` with `REQUEST_CODE`.
                IntentHelper.startPresetLoaderFromFragment(ModuleChooserFragment.this, PresetVariant.komponent(), REQUEST_CODE);
            }
        }

    }

    /**
     * Binds the title, description and icon views of one grid cell, and forwards taps on the whole
     * cell to the owning adapter.
     */
    private static class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageView iconView;

        private final ModuleAdapter owner;

        public ModuleViewHolder(View itemView, ModuleAdapter owner) {
            super(itemView);
            // Adds an 8dp margin on every side, but only when the cell's layout params support
            // margins.
            if (this.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int px = UnitHelper.dpToPx(8.0F, this.itemView.getContext());
                ((ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams())
                        .setMargins(px, px, px, px);
            }
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon);
            this.owner = owner;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is read at click time, so it reflects the item currently bound
            // to this holder.
            owner.onModuleSelected(getAdapterPosition());
        }
    }

}
