/*
 * Stand-in for AppIntro 5.x (AndroidX; served only outside Maven Central): a slide with its own
 * background color.
 */
package com.github.paolorotolo.appintro;

import androidx.annotation.ColorInt;

public interface ISlideBackgroundColorHolder {

    @ColorInt
    int getDefaultBackgroundColor();

    void setBackgroundColor(@ColorInt int backgroundColor);
}
