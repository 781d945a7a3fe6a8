/*
 * Renders one onboarding slide from its arguments Bundle: a fixed frame, an optional inner layout,
 * and an optional title and text. newInstance writes the arguments and onCreateView reads them
 * back; a zero resource id or a null string leaves that part out. The storage-pick, pick-later and
 * finish buttons are wired only when the inner layout contains them. Their handlers go through the
 * host OnBoardingActivity to mark the slide seen by its id, advance the flow, or launch the
 * storage picker.
 */
package org.lansaza.lib.onboarding.widget

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import org.lansaza.app.OnBoardingActivity
import org.lansaza.config.MainSettings
import org.lansaza.lib.extensions.startPackageAction
import resources.R
import kotlin.jvm.JvmStatic

/**
 * Fragment used to show Onboarding slides. Parameters are passed through the
 * [Fragment] [Bundle], see [newInstance]
 */
class OnBoardingSlideFragment : Fragment() {

    private fun shouldHidePickLater(): Boolean {
        // Without an attached context this returns false, so the pick-later button stays visible.
        val ctx = context ?: return false
        // A pick is required where the app may only write through a picked tree (scoped
        // storage, API 30+); it is made once a storage tree is stored.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MainSettings.get(ctx).getStorageUri() == null
    }

    /**
     * Null when the host is not an OnBoardingActivity, which turns the seen-slide and advance
     * calls into no-ops.
     */
    private val onBoardingActivity: OnBoardingActivity?
        get() = activity as? OnBoardingActivity

    /**
     * getInt yields 0 for a missing key, so a 0 layout returns the frame empty. Inflating with
     * attachToRoot true returns the root, so every lookup below searches the whole slide.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fetch layout
        val rootView = inflater.inflate(R.layout.k_onboarding_slide, container, false)

        // Inflate inner layout
        arguments?.getInt(ARG_LAYOUT_RES)?.takeIf { it != 0 }?.let { layoutRes ->
            (inflater.inflate(layoutRes, rootView as ViewGroup, true) as ViewGroup).let { layout ->
                // Set title if available
                arguments?.getInt(ARG_TITLE_RES)?.takeIf { it != 0 }?.let { titleRes ->
                    layout.findViewById<AppCompatTextView>(R.id.slide_title)?.setText(titleRes)
                }

                // Set text if available
                (arguments?.getString(ARG_TEXT_STRING)?.let { text ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The text string takes precedence over textRes and is parsed as HTML, so
                        // its tags are rendered; resource text is shown as is.
                        Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        // Before API 24 only the single-argument overload exists.
                        @Suppress("DEPRECATION")
                        Html.fromHtml(text)
                    }
                } ?: arguments?.getInt(ARG_TEXT_RES)?.takeIf { it != 0 }?.let { textRes ->
                    context?.getString(textRes)
                })?.let { text ->
                    layout.findViewById<AppCompatTextView>(R.id.slide_text)?.text = text
                }

                // Hide pick later if required by device config
                layout.findViewById<MaterialButton>(R.id.storage_pick_later)?.let { pickLater ->
                    pickLater.visibility = if (shouldHidePickLater()) {
                        // The button stays in the layout but is GONE while a storage pick is still
                        // required.
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    pickLater.setOnClickListener { v -> onPickLaterClick(this, v) }
                }
                // Each button is looked up optionally, so a slide without it simply gets no
                // listener.
                layout.findViewById<MaterialButton>(R.id.storage_pick_button)?.setOnClickListener { v -> onStoragePickClick(this, v) }
                layout.findViewById<View>(R.id.support_finish)?.setOnClickListener { v -> onFinishClick(this, v) }

            }
        }

        return rootView
    }

    open fun onSlideReset() {}

    /**
     * Called when storage picker is requested
     */
    private fun showStoragePicker() {
        // The lambda adds a boolean extra asking the storage picker to skip its intro.
        activity?.startPackageAction("org.lansaza.DIALOG_STORAGE_PICKER") {
            it.putExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", true)
        }
    }

    companion object {
        /**
         * Bundle keys shared by newInstance, onCreateView and the click handlers.
         */
        private const val ARG_ID = "id"
        private const val ARG_LAYOUT_RES = "layout_res"
        private const val ARG_TITLE_RES = "title_res"
        private const val ARG_TEXT_RES = "text_res"
        private const val ARG_TEXT_STRING = "text_string"

        /**
         * Static function to craft new instance of [OnBoardingSlideFragment]
         */
        @JvmStatic
        fun newInstance(id: String?, @LayoutRes layoutRes: Int, @StringRes titleRes: Int, @StringRes textRes: Int, textString: String?): OnBoardingSlideFragment {
            // Pass 0 for any resource to omit it, and null for textString to fall back to textRes.
            // A null id means clicks record no seen slide.
            return OnBoardingSlideFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, id)
                    putInt(ARG_LAYOUT_RES, layoutRes)
                    putInt(ARG_TITLE_RES, titleRes)
                    putInt(ARG_TEXT_RES, textRes)
                    putString(ARG_TEXT_STRING, textString)
                }
            }
        }
        @JvmStatic
        private fun onStoragePickClick(fragment: OnBoardingSlideFragment, v: View) {
            // The slide is recorded as seen before the picker is launched; with a null id only the
            // picker opens.
            fragment.arguments?.getString(ARG_ID)?.let {
                fragment.onBoardingActivity?.addSeenSlide(it)
            }
            fragment.showStoragePicker()
        }
        @JvmStatic
        private fun onPickLaterClick(fragment: OnBoardingSlideFragment, v: View) {
            // Advances first, then records the slide as seen.
            fragment.onBoardingActivity?.advanceOrFinish()
            fragment.arguments?.getString(ARG_ID)?.let {
                fragment.onBoardingActivity?.addSeenSlide(it)
            }
        }
        /**
         * Closes the host only when the context is an Activity; otherwise the click does nothing.
         */
        @JvmStatic
        private fun onFinishClick(fragment: OnBoardingSlideFragment, v: View) {
            (fragment.context as? Activity)?.finish()
        }

    }
}
