/*
 * Fluent helper that opens an editor fragment in the host EditorActivity2. Callers set the module,
 * extra arguments, preview mode and how many back-stack entries to pop, and then call show. show
 * instantiates the fragment class by reflection and applies the collected arguments. It then pops,
 * swaps the fragment into the settings or preview container under a tag built from class and
 * module id, pushes it on the back stack and sets the toolbar title.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.render.RenderModule;

public class FragmentLauncher {

    private final static String TAG = KLog.makeTag(FragmentLauncher.class);
    public static final String MODULE_ID_ARG = "org.lansaza.args.editor.MODULE_ID";

    private final Class<? extends EditorFragment> fragmentClass;
    private final EditorActivity2 activity;

    private boolean previewMode = false;
    private int popCount = 0;
    private String moduleId = null;
    private Bundle args = new Bundle();

    protected FragmentLauncher(EditorActivity2 activity, Class<? extends EditorFragment> fragmentClass) {
        this.activity = activity;
        this.fragmentClass = fragmentClass;
    }

    /**
     * Example: a class with simple name Foo and module id m1 gives "Foo@m1", and a null module id
     * gives "Foo@null"; the tag serves as both the fragment tag and the back-stack name.
     */
    public static String createTag(Class<? extends EditorFragment> fragmentClass, String moduleId) {
        StringBuilder b = new StringBuilder();
        b.append(fragmentClass.getSimpleName());
        b.append('@');
        if (moduleId != null) {
            b.append(moduleId);
        } else {
            b.append("null");
        }
        return b.toString();
    }

    public FragmentLauncher putString(String key, String val) {
        args.putString(key, val);
        return this;
    }

    public FragmentLauncher putInt(String key, int val) {
        args.putInt(key, val);
        return this;
    }

    public FragmentLauncher putBundle(String key, Bundle val) {
        args.putBundle(key, val);
        return this;
    }

    public FragmentLauncher putStringArray(String key, String[] val) {
        args.putStringArray(key, val);
        return this;
    }

    public FragmentLauncher showPreview() {
        previewMode = true;
        return this;
    }

    public FragmentLauncher popBackStack(int popCount) {
        this.popCount = popCount;
        return this;
    }

    public EditorFragment instantiate() {
        EditorFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
            if (moduleId != null) {
                // The module id is written last, so it overrides any MODULE_ID_ARG value put
                // earlier through putString.
                args.putString(MODULE_ID_ARG, moduleId);
            }
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException ex) {
            KLog.error(TAG, "Unable to instantiate fragment: " + fragmentClass.getSimpleName(), ex);
        }
        // A null result makes show skip the transaction.
        return null;
    }

    public String show() {
        String tag = createTag(fragmentClass, moduleId);
        EditorFragment fragment = instantiate();
        if (fragment != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (popCount > 0) {
                for (int i = 0; i < popCount; i++) {
                    // The pops run immediately and pending work is flushed, so the replace below
                    // applies to the stack left after the pops.
                    fm.popBackStackImmediate();
                }
                fm.executePendingTransactions();
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (!previewMode) {
                ft.replace(R.id.settings, fragment, tag);
            } else {
                ft.replace(R.id.preview, fragment, tag);
                // In preview mode the settings container gets an empty Fragment, which removes the
                // previous settings page while the new fragment fills the preview.
                ft.replace(R.id.settings, new Fragment());
            }
            ft.addToBackStack(tag);
            ft.commit();
            activity.setToolBarTitle(fragment.getSubtitle(activity));
        }
        // The tag is returned even when instantiation failed and nothing was shown.
        return tag;
    }

    public FragmentLauncher setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public FragmentLauncher setModule(@Nullable
                                      RenderModule module) {
        if (module != null) {
            this.moduleId = module.getId();
        } else {
            this.moduleId = null;
        }
        return this;
    }
}
