/*
 * Shows a grid of module types the user can add to the render module being edited. The adapter
 * builds one instance of each candidate class by reflection and keeps those allowed for the
 * current parent and environment. Clicking an entry either adds that instance at once or, for the
 * KomponentModule entry, opens the preset list. In that case the picked preset is loaded when the
 * activity result returns. After an add, a layer-index update request is posted on the editor bus
 * and the dialog closes. The insert position comes from the ARGS_MODULE_INDEX argument.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.LinkedList;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEditorBus;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.KUpdateRequest;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.PresetListActivity;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.ScreenUtils;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.UnitHelper;

public class ModulePickerFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener
{
    /**
     * Argument key for the index passed to addModule. getAnimationIndex falls back to -1 when the
     * key is absent.
     */
    public static final String ARGS_MODULE_INDEX = "org.lansaza.args.editor.MODULE_INDEX";
    private RecyclerView mRecyclerView;
    private View mProgressView;
    private ModuleListAdapter mAdapter;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {

    }

    /**
     * Holds one grid cell's views and forwards clicks to the adapter with the holder's current
     * adapter position.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public final TextView titleView;
        public final TextView descView;
        public final ImageView iconView;
        private final ModuleListAdapter adapter;

        public ViewHolder(View itemView, ModuleListAdapter adapter)
        {
            super(itemView);
            // The 8 dp margin is applied only when the item's layout params support margins.
            if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            {
                final int margin = UnitHelper.dpToPixel(8.0F, itemView.getContext());
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            }

            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            adapter.onModuleClicked(getAdapterPosition());
        }
    }

    /**
     * Inner class rather than static, because it calls the fragment's getActivity,
     * getRenderModule, dismiss and startActivityForResult.
     */
    private class ModuleListAdapter extends RecyclerView.Adapter<ViewHolder>
    {
        private final Context context;
        private LinkedList<RenderModule> modules;

        /**
         * Builds the candidate list in display order: KomponentModule first, then the active
         * modules, then the experimental ones when enabled. Each name is a simple class name in
         * RenderModule's package.
         */
        public ModuleListAdapter()
        {
            super();
            this.context = getActivity();
            this.modules = new LinkedList<>();

            LinkedList<String> list = new LinkedList<>();
            list.addFirst(KomponentModule.class.getSimpleName());
            list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.active_modules)));
            if (KEnv.experimentalFeatures())
            {
                list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.experimental_modules)));
            }

            // Instantiate each module by class name from the render package
            for (String className : list)
            {
                try {
                    // Each class must declare a public constructor taking (KContext, RenderModule,
                    // JsonObject), because getConstructor finds only public ones.
                    Class<? extends RenderModule> moduleClass = (Class<? extends RenderModule>) Class.forName(
                            RenderModule.class.getPackage().getName() + "." + className);
                    Constructor<? extends RenderModule> renderConstructor = moduleClass.getConstructor(
                            KContext.class, RenderModule.class, JsonObject.class);
                    // The current render module is passed as both context and parent, with null
                    // JSON, to make a blank instance.
                    RenderModule module = renderConstructor.newInstance(getRenderModule(), getRenderModule(), null);
                    // Root-only modules are kept only under a RootLayerModule, and any module must
                    // also support the current environment type.
                    if (!module.rootOnly() || getRenderModule() instanceof RootLayerModule) {
                        if (module.envSupported(KEnv.getEnvType())) {
                            modules.addLast(module);
                        }
                    }
                } catch (ClassNotFoundException
                        | NoSuchMethodException
                        | InvocationTargetException
                        | java.lang.InstantiationException
                        | IllegalAccessException e) {
                    // A class that fails to load or construct is logged and left out, so a bad
                    // name only drops that entry.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        public int getLayoutRes(int viewType)
        {
            return R.layout.kw_grid_list_item_horizontal;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        public int getItemCount()
        {
            return modules.size();
        }

        private void onModuleClicked(int position)
        {
            // The instance built in the constructor is the one handed to addModule, not a copy.
            RenderModule clickedModule = modules.get(position);
            // The cast requires the edited render module to be a LayerModule.
            LayerModule parent = (LayerModule)getRenderModule();
            if (clickedModule instanceof KomponentModule)
            {
                // The preset list is configured entirely from the KOMPONENT environment type. The
                // dialog stays open until onActivityResult handles the pick.
                Intent loadIntent = new Intent(getEditorActivity(), PresetListActivity.class);
                loadIntent.putExtra("org.lansaza.extra.preset.FEATURED", KEnvType.KOMPONENT.getFeaturedConfigName());
                loadIntent.putExtra("org.lansaza.extra.preset.FOLDER", KEnvType.KOMPONENT.getFolder());
                loadIntent.putExtra("org.lansaza.extra.preset.EXTENSION", KEnvType.KOMPONENT.getExtension());
                loadIntent.putExtra("org.lansaza.extra.preset.PROVIDER", KEnvType.KOMPONENT.getProvider());
                loadIntent.putExtra("org.lansaza.extra.preset.SEARCH", KEnvType.KOMPONENT.getSearchString());
                startActivityForResult(loadIntent, PresetListActivity.REQUEST_PRESET_PICK);
            }
            else
            {
                // Adds the module, closes the dialog, and then asks the editor to refresh the
                // layer index.
                parent.addModule(clickedModule, getAnimationIndex());
                dismiss();
                KEditorBus.get().post(new KUpdateRequest(KUpdateFlags.FLAG_UPDATE_LAYER_INDEX));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            bindHolder(holder, position);
        }

        public void bindHolder(ViewHolder holder, int position)
        {
            // Title, description and icon all come from the blank instance built for this
            // position.
            RenderModule module = modules.get(position);
            holder.titleView.setText(modules.get(position).getTitle());
            holder.descView.setText(modules.get(position).getDescription());
            holder.iconView.setImageDrawable(ThemeUtils.getIconDrawable(module.getIcon(), context));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no container, no content view is created.
        if (container == null)
        {
            return null;
        }
        View layout = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.list);
        // Column count is the value from getScreenDpiWidth divided by 160 (integer division), with
        // a minimum of 2. For example, 480 gives 3, and 200 gives 1, which is raised to 2.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(
                Math.max(2, ScreenUtils.getScreenDpiWidth(getActivity()) / 160), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(slm);

        mProgressView = layout.findViewById(R.id.progress);
        mProgressView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is kept across view recreation, so the reflective instantiation runs once
        // per fragment instance.
        if (mAdapter == null) {
            mAdapter = new ModuleListAdapter();
        }
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful preset pick is handled. Every other result falls through to dismiss().
        if (requestCode == PresetListActivity.REQUEST_PRESET_PICK && resultCode == Activity.RESULT_OK)
        {
            Uri result = data.getData();
            try
            {
                LayerModule parent = (LayerModule) getRenderModule();
                // A valid URI is loaded as a preset into the parent. Otherwise an empty
                // KomponentModule is added at the argument index.
                if (KFile.isValidUri(result.toString()))
                {
                    KFile file = new KFile.Builder(result).build();
                    Preset.load(getEditorActivity(), file, parent);
                }
                else
                {
                    parent.addModule(new KomponentModule(parent, parent, new JsonObject()), getAnimationIndex());
                }
                // The "loaded" snackbar appears only when show() returns null.
                if (DialogHelper.create(getEditorActivity())
                        .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "komponent_first")
                        .setTitle(R.string.dialog_komponent_first_title)
                        .setMessage(R.string.dialog_komponent_first_desc)
                        .show() == null)
                {
                    KEditorEnv.showSnackBar(getActivity(), R.string.load_komponent_loaded);
                }
                // The update request is posted only after a successful load or add. A
                // PresetException skips it and shows the error instead.
                KEditorBus.get().post(new KUpdateRequest(KUpdateFlags.FLAG_UPDATE_LAYER_INDEX));
            } catch (PresetException e)
            {
                KEditorEnv.showSnackBar(getEditorActivity(), e);
            }
        }
        // The dialog closes whatever the request code or result was.
        dismiss();
    }

    private int getAnimationIndex()
    {
        // Requires the fragment to have an arguments bundle. Without the key, -1 is returned.
        return getArguments().getInt(ARGS_MODULE_INDEX, -1);
    }


}
