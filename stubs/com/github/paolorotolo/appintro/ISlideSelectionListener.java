/*
 * Stand-in for AppIntro 5.x (AndroidX; served only outside Maven Central): a slide told when it
 * becomes the current page and when it stops being it.
 */
package com.github.paolorotolo.appintro;

public interface ISlideSelectionListener {

    void onSlideSelected();

    void onSlideDeselected();
}
