/*
 * Shows a color picker inside a dialog fragment and writes the chosen color back as an ARGB string
 * through setValue. The picker view is found in onActivityCreated and seeded from the stored
 * string value, falling back to red when that cannot be parsed. A color is committed either by
 * selecting it in the picker, which saves and closes at once, or by the save action in the options
 * menu. The current color is kept across recreation through the "color" key in the saved state
 * bundle.
 */
package org.lansaza.lib.editor.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.UnitHelper;

public class ColorPickerFragment extends BaseDialogFragment implements ColorPickerDialogView.OnColorSelectedListener {
    private ColorPickerDialogView colorPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container no view is inflated, so getView() stays null and colorPicker is
        // never set; every later use checks for null.
        return (container == null) ? null : inflater.inflate(R.layout.kw_dialog_color_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int defaultColor = UnitHelper.convertToColorInt(getStringValue(), Color.RED);

        if (getView() != null) {
            // The picker lives in the inflated layout, so this only works after onCreateView
            // returned a view.
            colorPicker = (ColorPickerDialogView) getView().findViewById(R.id.color_picker_dialog);
            colorPicker.setColor(defaultColor);
            colorPicker.setOnColorSelected(this);
        }

    }

    @Override
    public void onColorSelected(int color) {
        setValue(UnitHelper.convertToARGB(color));
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (colorPicker != null) {
            outState.putInt("color", colorPicker.getColor());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onActivityCreated, so a saved color replaces the default taken from the
        // stored value.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("color")) {
            if (colorPicker != null) {
                colorPicker.setColor(savedInstanceState.getInt("color"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        new MenuBuilder(getEditorActivity(), menu)
                .add(
                        R.id.action_save,
                        R.string.action_save,
                        CommunityMaterial.Icon.cmd_check
                );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (colorPicker != null) {
                setValue(UnitHelper.convertToARGB(colorPicker.getColor()));
                // saveState is called only on an explicit save, not when a color is picked
                // through onColorSelected.
                colorPicker.saveState();
                dismiss();
            }
        }
        // The base handler is always consulted, including after a save has already dismissed the
        // dialog.
        return super.onOptionsItemSelected(item);
    }
}
