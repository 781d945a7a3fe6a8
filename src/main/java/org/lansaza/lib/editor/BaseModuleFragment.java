package org.lansaza.lib.editor;

import android.os.Bundle;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.render.RenderModule;

/**
 * Basic class for fragments using a {@link RenderModule} instance
 */
public abstract class BaseModuleFragment extends BaseFragment {

    private RenderModule renderModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable options menu
        setHasOptionsMenu(true);
    }

    /**
     * @return The KContext bind to the module
     */
    public KContext getKContext() {
        return (getRenderModule() != null) ? (KContext)getRenderModule().getKContext() : EditorKContext.getInstance((getEditorActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        renderModule = null;
    }

    /**
     * @return true if the fragment is binded to a root module
     */
    public boolean onRoot() {
        return getRenderModule()!=null && getRenderModule().onRoot();
    }

    protected boolean hasAnimations() {
        return KEnv.getEnvType().hasAnimations();
    }

    protected RenderModule getRenderModule() {
        if (renderModule == null) {
            String moduleId = getArguments().getString(BaseFragmentBuilder.ARGS_MODULE_ID);
            renderModule = EditorKContext.getInstance(getEditorActivity()).getRenderModule(moduleId);
        }
        return renderModule;
    }
}
