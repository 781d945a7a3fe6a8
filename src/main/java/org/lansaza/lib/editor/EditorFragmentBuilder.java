/*
 * Fluent builder that creates a ModuleEditorFragment subclass and installs it through the
 * activity's fragment manager. Setters collect a module id, extra arguments, a repeat count and a
 * preview flag. commit derives a tag from the class and module id and instantiates the fragment
 * through newFragment. If that succeeds, it opens a transaction that places the fragment in the
 * settings or preview container. It also sets the toolbar subtitle from the fragment.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.render.RenderModule;

public class EditorFragmentBuilder {

    private static final String LOG_TAG = KLog.tagFor(EditorFragmentBuilder.class);

    public final static String MODULE_ID_ARG = "org.lansaza.args.editor.MODULE_ID";

    private final EditorActivity activity;

    private final Class<? extends ModuleEditorFragment> fragmentClass;

    /**
     * Despite the name, commit uses this as a repeat count: when positive, r1() is called that
     * many times and then r0() once.
     */
    private int containerId = 0;

    /**
     * When true, commit targets the preview container instead of the settings one.
     */
    private boolean autoCommit = false;

    private String moduleId = null;

    /**
     * Collects the arguments from the put methods; newFragment adds the module id and hands the
     * bundle to the fragment.
     */
    private Bundle arguments = new Bundle();


    protected EditorFragmentBuilder(EditorActivity activity, Class<? extends ModuleEditorFragment> fragmentClass) {
        this.activity = activity;
        this.fragmentClass = fragmentClass;
    }

    /**
     * For example, AnimationEditorFragment with module id "m1" gives "AnimationEditorFragment@m1",
     * and a null id gives "AnimationEditorFragment@null".
     */
    public static String buildTag(Class<? extends ModuleEditorFragment> fragmentClass, String moduleId) {
        StringBuilder sb = new StringBuilder();
        sb.append(fragmentClass.getSimpleName());
        sb.append('@');
        if (moduleId != null) {
            sb.append(moduleId);
        } else {
            sb.append("null");
        }
        return sb.toString();
    }

    /**
     * The tag is returned even when instantiation failed and no transaction was made.
     */
    public String commit() {
        String fragmentTag = buildTag(fragmentClass, moduleId);
        ModuleEditorFragment fragment = newFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (containerId > 0) {
                for (int i = 0; i < containerId; i++) {
                    fragmentManager.r1();
                }
                fragmentManager.r0();
            }
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.w();


            // In preview mode the fragment goes to the preview container, and y is called with the
            // settings container and a new empty Fragment.
            if (!autoCommit) {
                fragmentTransaction.z(AppResources.IdRes.settings, fragment, fragmentTag);
            } else {
                fragmentTransaction.z(AppResources.IdRes.preview, fragment, fragmentTag);
                fragmentTransaction.y(AppResources.IdRes.settings, new Fragment());
            }
            // The same tag is passed to k, so the entry can be located by the value this method
            // returns.
            fragmentTransaction.k(fragmentTag);
            fragmentTransaction.m();
            activity.setToolbarSubtitle(fragment.getSubtitle(activity));
        }
        return fragmentTag;
    }

    /**
     * Needs an accessible no-argument constructor on fragmentClass; on failure the error is logged
     * and null is returned, and commit then does nothing.
     */
    public ModuleEditorFragment newFragment() {
        ModuleEditorFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
            // The module id is written only when set, so a fragment built without one has no
            // MODULE_ID entry from this builder.
            if (moduleId != null) {
                arguments.putString(MODULE_ID_ARG, moduleId);
            }
            fragment.I2(arguments);
        } catch (InstantiationException | IllegalAccessException e) {
            KLog.error(LOG_TAG, "Unable to instantiate fragment: " + fragmentClass.getSimpleName(), e);
        }
        return fragment;
    }

    public EditorFragmentBuilder putBundle(String key, Bundle value) {
        arguments.putBundle(key, value);
        return this;
    }

    public EditorFragmentBuilder asPreview() {
        autoCommit = true;
        return this;
    }

    public EditorFragmentBuilder putInt(String key, int value) {
        arguments.putInt(key, value);
        return this;
    }

    public EditorFragmentBuilder setContainerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * Passing null clears any module id set earlier.
     */
    public EditorFragmentBuilder setModule(@Nullable RenderModule module) {
        if (module != null) {
            this.moduleId = module.getId();
        } else {
            moduleId = null;
        }
        return this;
    }

    public EditorFragmentBuilder setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public EditorFragmentBuilder putString(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    public EditorFragmentBuilder putStringArray(String key, String[] value) {
        arguments.putStringArray(key, value);
        return this;
    }
}
