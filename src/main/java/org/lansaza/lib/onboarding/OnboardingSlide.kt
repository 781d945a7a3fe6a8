package org.lansaza.lib.onboarding

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import resources.R

/**
 * One onboarding page: its layout, texts and button, when it shows ([visibleIf] gets the context
 * and whether the slide was shown before; by default a slide shows until it was seen) and what its
 * button does ([onNextClick]; false keeps the pager where it is)
 */
data class OnboardingSlide(
    val id: String?,
    @LayoutRes val layoutId: Int,
    @StringRes val titleId: Int = 0,
    @StringRes val descriptionId: Int = 0,
    val description: String? = null,
    val showTitle: Boolean = true,
    @StringRes val buttonTextId: Int = R.string.action_next,
    val showButton: Boolean = true,
    val showDots: Boolean = true,
    val visibleIf: (Context, Boolean) -> Boolean = { _, slidePreviouslyShown -> !slidePreviouslyShown },
    val onNextClick: (() -> Boolean)? = null
)
