/*
 * Draws a TextView's laid-out text turned a quarter turn clockwise, so it reads top to bottom;
 * measuring uses swapped specs so layout and drawing agree.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        // After this shift and the 90-degree clockwise turn, text x runs down the view and text y
        // runs leftward from the right edge.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);

        // Padding is applied in the rotated frame.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is drawn rotated, so width and height are swapped
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
