/*
 * Typeface getter and setter; the setter returns T so calls chain.
 */
package app.builder;

import android.graphics.Typeface;

public interface TypefaceBuilder<T> {

    T setTypeface(Typeface typeface);

    Typeface getTypeface();
}
