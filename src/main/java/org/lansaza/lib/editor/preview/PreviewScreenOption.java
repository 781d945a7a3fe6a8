/*
 * Draws a television icon with a text overlay that reports the current preview screen, and on
 * click either moves the preview offset or opens a dialog to change the screen counts. Two
 * positions are kept: xValue, yValue and xCount for the primary axis, and otherXValue, otherYValue
 * and yCount for the secondary. Each setter stores its values, recolors, rebuilds the StaticLayout
 * and invalidates, and onDraw paints that layout over the icon. Clicks reach the editor only
 * through PreviewOptionsCallbacks; without one, only the default click handling runs.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.ThemeUtils;

public class PreviewScreenOption extends AppCompatImageView {
    private PreviewOptionsCallbacks callback;
    /**
     * These defaults are used by the constructor until a caller supplies real positions; with
     * xValue 1 and yValue 2 the first render uses the secondary color.
     */
    private int xCount = 5;
    private int yValue = 2;
    private int xValue = 1;
    private int yCount = 1;
    private StaticLayout layout;

    private int otherYValue = 1;
    private int otherXValue = 1;
    private TextPaint textPaint = new TextPaint();
    private IconicsDrawable icon;

    public PreviewScreenOption(Context context) {
        this(context, null);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);

        icon = IconUtils.getIcon(CommunityMaterial.Icon2.cmd_television, getContext());

        setImageDrawable(icon);

        setPrimaryScreen(xValue, yValue, xCount);

        setSecondaryScreen(otherXValue, otherYValue, yCount);
    }

    private void updateColor() {
        // The primary text color is used only when both axes have their x value equal to their y
        // value. For example, x 1 and y 2 give the secondary color, matching a click that moves
        // the offset instead of opening the count dialog.
        final int color = (xValue == yValue) && (otherXValue == otherYValue)
                ? AppResources.ColorRes.kustom_light_primary_text_inverted
                : AppResources.ColorRes.kustom_light_secondary_text_inverted;
        final int textColor = ThemeUtils.getColor(getContext(), color);
        icon.color(textColor);
        textPaint.setColor(textColor);
    }

    private void updateLayout() {
        String text;
        // With more than one secondary screen the overlay shows both x values, so 3 and 2 give
        // "3x2". Otherwise it shows position over count, so 1 of 5 gives "1/5".
        if (yCount > 1) {
            text = String.format("%sx%s", xValue, otherXValue);
        } else {
            text = String.format("%s/%s", xValue, xCount);
        }
        // The layout width follows the view width, so the layout is rebuilt whenever the size or
        // the values change.
        layout = new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0,
                true);
    }

    void onCountSelected(NumberPicker xPicker, NumberPicker yPicker, MaterialDialog dialog,
                                 DialogAction which) {
        // Only reached from the dialog opened in performClick, after callback was already checked
        // to be non-null.
        xCount = xPicker.getValue();
        yCount = yPicker.getValue();
        callback.setScreenSize(xCount, yCount);
    }

    protected void setPrimaryScreen(int x, int y, int xCount) {
        this.xValue = x;
        this.yValue = y;
        this.xCount = xCount;
        updateColor();
        // The text size is a quarter of the current width, for example 25 px for a view 100 px
        // wide.
        textPaint.setTextSize(getWidth() / 4.0f);
        updateLayout();
        invalidate();
    }

    protected void setSecondaryScreen(int x, int y, int yCount) {
        this.otherXValue = x;
        this.otherYValue = y;
        this.yCount = yCount;
        updateColor();
        textPaint.setTextSize(getWidth() / 4.0f);
        updateLayout();
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Covers a draw that happens before any setter or size change has built the layout.
        if (layout == null) {
            updateLayout();
        }
        canvas.save();
        // Shifts the text down by (height - textSize) / 2.5; a height of 100 with text size 25
        // gives 30 px.
        canvas.translate(0, (getHeight() - textPaint.getTextSize()) / 2.5f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        updateLayout();
        invalidate();
    }

    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        if (callback == null) {
            return super.performClick();
        } else if (yValue != xValue || otherYValue != otherXValue) {
            callback.setPreviewOffset(yValue, otherYValue);
            return true;
        }
        final View view = View.inflate(getContext(), AppResources.LayoutRes.kw_dialog_screen_count,
                null);
        final NumberPicker xPicker = view.findViewById(AppResources.IdRes.x_screen_count);
        // Both pickers allow 1 to 9 screens and start at the current counts.
        xPicker.setMinValue(1);
        xPicker.setMaxValue(9);
        xPicker.setValue(xCount);
        final NumberPicker yPicker = view.findViewById(AppResources.IdRes.y_screen_count);
        yPicker.setMinValue(1);
        yPicker.setMaxValue(9);
        yPicker.setValue(yCount);
        // Only the positive button reports new counts; cancel leaves xCount and yCount unchanged.
        new MaterialDialog.Builder(getContext())
                .title(AppResources.StringRes.dialog_screeen_count)
                .customView(view, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> onCountSelected(xPicker, yPicker, dialog, which))
                .show();
        // The default click handling still runs after the dialog opens, so any attached click
        // listener fires.
        return super.performClick();
    }

    protected void setOptionsCallbacks(PreviewOptionsCallbacks callback) {
        this.callback = callback;
    }
}
