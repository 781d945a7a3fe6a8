/*
 * Click listener bound to one editor activity and one set of validation requirements. Each click
 * passes both, plus the clicked view, to the activity's fix-requirements handler.
 */
package org.lansaza.lib.editor;

import android.view.View;

import org.lansaza.lib.preset.validation.ValidationRequirementSet;

public final class ValidationClickListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final ValidationRequirementSet requirements;

    public ValidationClickListener(EditorActivity editorActivity, ValidationRequirementSet validationRequirementSet) {
        this.activity = editorActivity;
        this.requirements = validationRequirementSet;
    }

    @Override
    public final void onClick(View view) {
        EditorActivity.invokeOnFixRequirementsClicked(this.activity, this.requirements, view);
    }
}
