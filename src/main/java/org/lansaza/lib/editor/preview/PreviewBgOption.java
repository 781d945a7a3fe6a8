/*
 * Draws a small clickable swatch for the preview background: a checkerboard pattern for ALPHA, the
 * wallpaper bitmap for WP, or a flat fill in the option's color otherwise, always framed by a
 * white border inset from the view's edges. The drawable is cached in background and rebuilt by
 * updateBackground only when the current one has the wrong type, and onDraw picks its branch from
 * previewBg. A click opens a list dialog of PreviewBg labels, and choosing one reports the
 * matching enum name to the callbacks set through setOptionsCallbacks. The shown value changes
 * only through setPreviewBg.
 */
package org.lansaza.lib.editor.preview;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.UnitHelper;

public class PreviewBgOption extends AppCompatImageView {

    private static final String TAG = KLog.tagFor(PreviewBgOption.class);

    private final Paint paint = new Paint();

    private Rect bounds = new Rect();

    private PreviewBg previewBg;

    private PreviewOptionsCallbacks optionsCallbacks;

    private Drawable background;

    /**
     * see {@link View#View(android.content.Context)}
     */
    public PreviewBgOption(Context context) {
        this(context, null);
    }

    /**
     * see {@link View#View(android.content.Context, android.util.AttributeSet)}
     */
    public PreviewBgOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * see {@link View#View(android.content.Context, android.util.AttributeSet, int)}
     */
    public PreviewBgOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateBackground();
        // Needed so a tap reaches performClick and opens the chooser.
        setClickable(true);
    }

    /**
     * While previewBg is null, as it is during construction, this only invalidates. A drawable of
     * the right type is kept, so repeated calls neither reload the wallpaper nor rebuild the
     * pattern.
     */
    private void updateBackground() {
        if (previewBg != null) {
            paint.setColor(previewBg.getBgColor());
            if (previewBg == PreviewBg.ALPHA) {
                if (!(background instanceof net.margaritov.preference.colorpicker.AlphaPatternDrawable)) {
                    background = new net.margaritov.preference.colorpicker.AlphaPatternDrawable(UnitHelper.dpToPx(2, getContext()));
                }
            } else if (previewBg == PreviewBg.WP) {
                if (!(background instanceof BitmapDrawable)) {
                    try {
                        background = WallpaperManager.getInstance(getContext()).peekDrawable();
                    } catch (SecurityException e) {
                        // background keeps its previous non-bitmap value, so onDraw falls through
                        // to the flat color fill; the same happens if peekDrawable returns
                        // something other than a BitmapDrawable.
                        KLog.warnWithError(TAG, "Unable to read wallpaper, no storage permission", e);
                    }
                }
            } else {
                background = null;
            }
        }
        invalidate();
    }

    /**
     * Se {@link View#onDraw(Canvas)}
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        int padding = UnitHelper.dpToPx(2, getContext());
        // The border stroke is centered on the rectangle's edge, so half of it lies outside;
        // adding padding/2 keeps its outer edge 10dp in. For example, with padding 4px and 10dp =
        // 20px, margin is 22 and the stroke spans 20 to 24px from the view edge.
        int margin = padding/2 + UnitHelper.dpToPx(10, getContext());

        if (previewBg == PreviewBg.ALPHA && background != null) {
            background.setBounds(margin, margin, getWidth() - margin, getHeight() - margin);
            background.draw(canvas);
        } else if (previewBg == PreviewBg.WP && background instanceof BitmapDrawable) {
            Bitmap bg = ((BitmapDrawable) background).getBitmap();
            bounds.set(margin, margin, getWidth() - margin, getHeight() - margin);
            canvas.drawBitmap(bg, null, bounds, null);
        } else {
            // paint is shared with the border pass below, which leaves it white and stroked, so
            // color, style and width are all reset before each fill.
            if (previewBg != null) {
                paint.setColor(previewBg.getBgColor());
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        }

        // Drawn last in every branch so the frame always sits on top of the background.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(padding);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        canvas.restore();
    }

    /**
     * see {@link View#performClick()}
     */
    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);

        // Both arrays are taken from the same enum class, so the label at index i in the dialog
        // picks the name at index i in values.
        final String[] options = EnumUtils.getLabels(getContext(), PreviewBg.class.getName());
        final String[] values = EnumUtils.getNames(PreviewBg.class.getName());
        new MaterialDialog.Builder(getContext())
                .title(AppResources.StringIds.dialog_widget_bg)
                .items(Arrays.asList(options))
                .itemsCallback((materialDialog, view, i, charSequence) -> onOptionSelected(values, materialDialog, view, i, charSequence))
                .show();
        // Still calls super so any OnClickListener set on the view is notified after the dialog is
        // shown.
        return super.performClick();
    }

    /**
     * The options parameter receives the values array, so the callback gets an enum name rather
     * than a label. previewBg itself is not changed here: updateBackground redraws with the
     * current value, and the new choice appears once setPreviewBg is called.
     */
    private void onOptionSelected(String[] options, MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        if (optionsCallbacks != null) {
            optionsCallbacks.setBackground(options[i]);
        }
        updateBackground();
    }

    protected void setOptionsCallbacks(PreviewOptionsCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }

    protected void setPreviewBg(@androidx.annotation.NonNull PreviewBg bg) {
        this.previewBg = bg;
        updateBackground();
    }
}
