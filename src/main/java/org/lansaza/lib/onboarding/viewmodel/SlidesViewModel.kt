/*
 * Filters onboarding slides on a background dispatcher and publishes the visible list through
 * LiveData on the main thread.
 */
package org.lansaza.lib.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.config.BillingConfig
import org.lansaza.lib.onboarding.OnboardingSlide

class SlidesViewModel : ViewModel() {

    private val slides = MutableLiveData<List<OnboardingSlide>?>(null)

    /**
     * The slides parameter shadows the field, so the field is reached through
     * this@SlidesViewModel.
     */
    fun loadSlides(context: Context, shownSlides: Set<String>, requestedSlideIds: Array<String>, slides: List<OnboardingSlide>) = viewModelScope.launch(Dispatchers.Default) {
        val isPro = BillingConfig.get(context).isLicensed
        val visible = slides.mapNotNull { slide ->
            slide.takeIf {
                // Without requested ids, each slide decides via visibleIf, given true only if
                // already shown and unlicensed; otherwise exactly the requested ids pass, in the
                // input list's order.
                if (requestedSlideIds.isEmpty()) {
                    slide.visibleIf(context, shownSlides.contains(slide.id) && !isPro)
                } else {
                    requestedSlideIds.contains(slide.id)
                }
            }
        }
        launch(Dispatchers.Main) {
            // An equal list is not reassigned, so observers are not notified again.
            if (this@SlidesViewModel.slides.value != visible) {
                this@SlidesViewModel.slides.value = visible
            }
        }
    }

    fun getSlides(): MutableLiveData<List<OnboardingSlide>?> {
        return slides
    }

}
