package org.lansaza.lib.intro;

import androidx.annotation.NonNull;

/**
 * An intro activity that reacts to the left button of its slides
 */
public interface IntroSlideButtonListener {

    void onLeftButtonClick(@NonNull IntroSlide slide);
}
