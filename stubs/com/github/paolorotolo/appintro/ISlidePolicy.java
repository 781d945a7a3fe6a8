/*
 * Stand-in for AppIntro 5.x (AndroidX; served only outside Maven Central, the Central 4.1.0 is
 * built on the support library): a slide that may block moving to the next page.
 */
package com.github.paolorotolo.appintro;

public interface ISlidePolicy {

    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
