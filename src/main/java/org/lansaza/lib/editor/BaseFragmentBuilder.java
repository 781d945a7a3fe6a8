package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.render.RenderModule;

/**
 * Builder for fragments extending {@link org.lansaza.lib.editor.BaseModuleFragment}
 */
public class BaseFragmentBuilder {

    public final static String ARGS_MODULE_ID = "org.lansaza.args.editor.MODULE_ID";
    private static final String logTag = KLog.makeLogTag(BaseFragmentBuilder.class);

    private final EditorActivity editorActivity;
    private final Class<? extends BaseModuleFragment> fragmentClass;
    private boolean fullScreen = false;
    private int popBackStackCount = 0;
    private String renderModuleId = null;
    private Bundle arguments = new Bundle();

    /**
     * Builds a new {@link BaseFragmentBuilder}
     *
     * @param editorActivity the editor activity object
     * @param baseFragment   the fragment being referenced
     */
    protected BaseFragmentBuilder(EditorActivity editorActivity, Class<? extends BaseModuleFragment> baseFragment) {
        this.editorActivity = editorActivity;
        this.fragmentClass = baseFragment;
    }

    /**
     * @return builder object
     */
    public BaseFragmentBuilder setFullScreen() {
        fullScreen = true;
        return this;
    }

    /**
     * @param popBackStackCount count of stack entries to be removed
     * @return builder object
     */
    public BaseFragmentBuilder setPopBackStack(int popBackStackCount) {
        this.popBackStackCount = popBackStackCount;
        return this;
    }

    /**
     * Add a argument String to fragment
     *
     * @param key   argument's key
     * @param value argument's value
     * @return builder object
     */
    public BaseFragmentBuilder setStringArgument(String key, String value) {
        this.arguments.putString(key, value);
        return this;
    }

    /**
     * Add a argument Integer to fragment
     *
     * @param key   argument's key
     * @param value argument's value
     * @return builder object
     */
    public BaseFragmentBuilder setIntArgument(String key, int value) {
        this.arguments.putInt(key, value);
        return this;
    }

    /**
     * Add a argument String[] to fragment
     *
     * @param key   argument's key
     * @param value argument's value
     * @return builder object
     */
    public BaseFragmentBuilder setStringArrayArgument(String key, String[] value) {
        this.arguments.putStringArray(key, value);
        return this;
    }

    /**
     * Add a argument Bundle to fragment
     *
     * @param key   argument's key
     * @param value argument's value
     * @return builder object
     */
    public BaseFragmentBuilder setBundleArgument(String key, Bundle value) {
        this.arguments.putBundle(key, value);
        return this;
    }

    /**
     * Set the RenderModule reference for the fragment
     *
     * @param renderModule the RenderModule, can be null
     * @return builder object
     */
    public BaseFragmentBuilder setRenderModule(@Nullable RenderModule renderModule) {
        if (renderModule != null) {
            this.renderModuleId = renderModule.getId();
        } else {
            this.renderModuleId = null;
        }
        return this;
    }

    /**
     * Set the RenderModule id for the fragment
     *
     * @param renderModuleId the RenderModule id, can be null
     * @return builder object
     */
    public BaseFragmentBuilder setRenderModuleId(String renderModuleId) {
        this.renderModuleId = renderModuleId;
        return this;
    }

    /**
     * @param fragmentClass The fragment's class
     * @param renderModuleId the RenderModule id, can be null
     * @return String the tag for the fragment
     */
    public static String getTag(Class<? extends BaseModuleFragment> fragmentClass, String renderModuleId) {
        StringBuilder tagBuilder = new StringBuilder();
        tagBuilder.append(fragmentClass.getSimpleName()).append('@');
        if (renderModuleId != null) {
            tagBuilder.append(renderModuleId);
        } else {
            tagBuilder.append("null");
        }
        return tagBuilder.toString();
    }

    /**
     * @return The builded fragment instance
     */
    public BaseModuleFragment getFragmentInstance() {
        BaseModuleFragment instance = null;
        try {
            instance = (BaseModuleFragment) fragmentClass.newInstance();
            if (renderModuleId != null) {
                arguments.putString(ARGS_MODULE_ID, renderModuleId);
            }
            instance.setArguments(arguments);
        } catch (InstantiationException | IllegalAccessException e) {
            KLog.e(logTag, "Unable to instantiate fragment: " + fragmentClass.getSimpleName(), e);
        }
        return instance;
    }

    /**
     * Creates a {@link FragmentTransaction} to add the fragment to the backstack
     *
     * @return the fragment's tag
     */
    public String addToStack() {
        String tag = getTag(fragmentClass, renderModuleId);
        BaseModuleFragment fragment = getFragmentInstance();
        if (fragment != null) {
            FragmentManager fm = editorActivity.getSupportFragmentManager();
            if (popBackStackCount > 0) {
                for (int i = 0; i < popBackStackCount; i++) {
                    fm.popBackStack();
                }
                fm.executePendingTransactions();
            }

            FragmentTransaction ft = fm.beginTransaction();
            if (!fullScreen) {
                ft.replace(R.id.settings, fragment, tag);
            } else {
                ft.replace(R.id.preview, fragment, tag);
                ft.replace(R.id.settings, new Fragment());
            }
            ft.addToBackStack(tag);
            ft.commit();
            editorActivity.setActionBarArrowDependingOnBackStack();
            editorActivity.setToolBarTitle(fragment.getToolbarTitle(editorActivity), fragment.getToolbarSubTitle(editorActivity));
        }
        return tag;
    }
}
