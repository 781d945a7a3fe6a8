/*
 * Adapts a list of onboarding slides to a fragment pager, making one slide fragment per position
 * from the slide's fields; only the current fragment is resumed.
 */
package org.lansaza.lib.onboarding.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import org.lansaza.lib.onboarding.OnboardingSlide
import org.lansaza.lib.onboarding.widget.OnBoardingSlideFragment

/**
 * One [OnBoardingSlideFragment] page per slide
 */
class SlidesPagerAdapter(
    fragmentManager: FragmentManager,
    private val slides: List<OnboardingSlide>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = slides.size

    /**
     * A slide with showTitle false passes title id 0; its button, dots, visibility and click
     * settings are not passed to the fragment.
     */
    override fun getItem(position: Int): Fragment = slides[position].let { slide ->
        OnBoardingSlideFragment.newInstance(
            slide.id,
            slide.layoutId,
            if (slide.showTitle) slide.titleId else 0,
            slide.descriptionId,
            slide.description
        )
    }
}
