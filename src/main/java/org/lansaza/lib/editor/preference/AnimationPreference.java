/*
 * Shows one module animation as a read-only row. Its text is the label of the animation's action,
 * or empty when there is no animation or the animation is disabled. The caller supplies the
 * animation with setAnimation, which redraws the row, and its position with setAnimationIndex.
 * Both openEditor and onValueClick attach that index under ANIMATION_INDEX_ARG, so the editor
 * knows which animation to work on.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.AnimationPagerEditor;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.render.spec.model.ModulePrefContext;

/**
 * Preference to edit a Module animation
 */
@SuppressLint("ViewConstructor")
public final class AnimationPreference extends BasePreference<AnimationPreference> implements View.OnClickListener {

    public static final String ANIMATION_INDEX_ARG = "org.lansaza.args.editor.ANIMATION_INDEX";

    private TextView valueView;

    /**
     * The index is not shown in the row, so setting it does not call invalidate; it only matters
     * for the next editor launch.
     */
    private int animationIndex;

    private AnimationModule animation;

    public AnimationPreference(@NonNull BasePrefFragment parent, @NonNull String key) {
        super(parent, key);
        this.valueView = (TextView) findViewById(AppResources.id.value);
    }

    @Override
    protected void openEditor(@NonNull String prefKey, @Nullable Bundle pathArgs) {
        // A null pathArgs gets a fresh Bundle so the index can still be added before the base
        // class takes over.
        if (pathArgs == null) {
            pathArgs = new Bundle();
        }
        pathArgs.putInt(ANIMATION_INDEX_ARG, animationIndex);
        super.openEditor(prefKey, pathArgs);
    }

    public AnimationPreference setAnimation(AnimationModule animation) {
        this.animation = animation;
        invalidate();
        return this;
    }

    public AnimationPreference setAnimationIndex(int animationIndex) {
        this.animationIndex = animationIndex;
        return this;
    }

    @Override
    protected ModulePrefContext getModuleSectionType() {
        return ModulePrefContext.ANIMATION;
    }

    @Override
    public boolean isValueEditable() {
        return false;
    }

    @Override
    public boolean isClearable() {
        return false;
    }

    @Override
    protected CharSequence getDisplayValue() {
        if (animation == null || animation.getType() == AnimationType.DISABLED) {
            return "";
        }
        return animation.getAction().label(getContext());
    }

    @Override
    public void invalidate() {
        // valueView is assigned only after super(...) returns, so a call that arrives during
        // construction finds it null and skips the text update.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onValueClick(int index) {
        newEditorArgs(AnimationPagerEditor.class)
                .putInt(ANIMATION_INDEX_ARG, animationIndex)
                .show();
    }

}
