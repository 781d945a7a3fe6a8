/*
 * Wraps an edit text, a clear icon and a progress bar into a search field that calls back after
 * typing pauses. Setting attributes or colors in init styles the inflated child views, and
 * bindCallback supplies the callback and coroutine scope. Each text change cancels the previous
 * job and starts a new one that waits debounceTimeMillis, runs fetch on the IO dispatcher, then
 * reports to onSuccess or onError on the main thread. The progress bar and clear icon swap
 * visibility around each search.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.lansaza.lib.R
import org.lansaza.lib.extensions.showOrHide

class DebouncedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), TextWatcher {

    /**
     * fetch runs off the main thread, while onStart, onSuccess and onError are called on the main
     * dispatcher; onStart and onError default to doing nothing.
     */
    interface DebouncedEditTextCallback<R> {
        fun onStart() { }
        fun fetch(query: String?): R
        fun onSuccess(result: R)
        fun onError(error: Throwable) { }
    }

    /**
     * Holds the most recent search so the next keystroke or a new binding can cancel it.
     */
    private var job: Job? = null
    /**
     * Stays null until bindCallback runs, so text changes launch nothing before binding.
     */
    private var lifecycleScope: CoroutineScope? = null
    private var callback: DebouncedEditTextCallback<*>? = null

    /**
     * Read when the delay starts, so a change affects searches that have not reached their delay
     * yet.
     */
    var debounceTimeMillis: Long = 500

    var inputText: CharSequence
        get() = this.findViewById<AppCompatEditText>(R.id.input_debounced_text).text.toString()
        set(value) {
            this.findViewById<AppCompatEditText>(R.id.input_debounced_text).setText(value)
        }

    var hint: CharSequence
        get() = this.findViewById<AppCompatEditText>(R.id.input_debounced_text).hint
        set(value) {
            this.findViewById<AppCompatEditText>(R.id.input_debounced_text).hint = value
        }

    init {
        FrameLayout.inflate(context, R.layout.k_debounced_edit_text, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DebouncedEditText, defStyleAttr, 0)
        // The text appearance is applied before the primary color, because it also sets the
        // primary color from the appearance's text color. A debouncedInputPrimaryColor given
        // alongside it then overrides that color.
        setInputTextAppearance(typedArray.getResourceId(R.styleable.DebouncedEditText_debouncedInputTextAppearance, 0))
        inputText = typedArray.getString(R.styleable.DebouncedEditText_debouncedInputText) ?: ""
        setPrimaryColor(typedArray.getColor(R.styleable.DebouncedEditText_debouncedInputPrimaryColor, 0))
        setHintColor(typedArray.getColor(R.styleable.DebouncedEditText_debouncedInputHintColor, 0))
        hint = typedArray.getString(R.styleable.DebouncedEditText_debouncedInputHint) ?: ""
        setProgressColor(typedArray.getColor(R.styleable.DebouncedEditText_debouncedInputProgressColor, 0))
        setSecondaryColor(typedArray.getColor(R.styleable.DebouncedEditText_debouncedInputSecondaryColor, 0))
        typedArray.recycle()

        this.findViewById<ImageView>(R.id.input_debounced_drawable_clear_text).setOnClickListener(this::onClearClicked)
        // The listener is added last so that setting the initial inputText above does not start a
        // search.
        this.findViewById<AppCompatEditText>(R.id.input_debounced_text).addTextChangedListener(this)
    }

    /**
     * The clear icon shows only when idle and the text has a non-blank character, so "  " hides
     * it.
     */
    private fun updateIndicators(isLoading: Boolean) {
        findViewById<ImageView>(R.id.input_debounced_drawable_clear_text).showOrHide(
            !isLoading && this.findViewById<AppCompatEditText>(R.id.input_debounced_text).text.toString().isNotBlank()
        )

        findViewById<ContentLoadingProgressBar>(R.id.input_debounced_progress_bar).showOrHide(
            isLoading
        )
    }

    /**
     * Cancels any pending search; the new callback is used from the next text change onward.
     * Because the scope comes from the lifecycle, its searches end when that lifecycle is
     * destroyed.
     */
    fun bindCallback(callback: DebouncedEditTextCallback<*>, lifecycle: Lifecycle) {
        job?.apply {
            cancel()
        }
        this.callback = callback
        this.lifecycleScope = lifecycle.coroutineScope
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* no-op */ }

    /**
     * Typing "a" then "b" within the delay cancels the "a" job while it waits, so only "ab" is
     * fetched, although onStart runs for both.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        job?.apply {
            cancel()
        }

        job = callback?.let {
            // The binding accepts any result type, so the cast lets fetch's result be passed back
            // to the same callback's onSuccess.
            @Suppress("UNCHECKED_CAST")
            val callback = it as DebouncedEditTextCallback<Any?>
            lifecycleScope?.launch {
                // The query is taken from the text now, not when the delay ends.
                val query = text?.toString() ?: ""
                callback.onStart()
                updateIndicators(true)
                delay(debounceTimeMillis)
                // Launched inside the outer job, so cancelling that job also cancels this child.
                launch(Dispatchers.IO) {
                    // A thrown exception becomes the result value and is sent to onError below
                    // instead of leaving the coroutine.
                    val result = try {
                        callback.fetch(query)
                    } catch (e: Exception) {
                        e
                    }
                    launch(Dispatchers.Main) {
                        updateIndicators(false)
                        if (result is Exception) {
                            callback.onError(result)
                        } else {
                            callback.onSuccess(result)
                        }
                    }
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) { /* no-op */ }

    fun setHintColor(@ColorInt hintColor: Int) {
        // A color of 0 counts as unset and leaves the current color, and the same check applies in
        // the other color setters.
        if (hintColor != 0) {
            this.findViewById<AppCompatEditText>(R.id.input_debounced_text).setHintTextColor(hintColor)
        }
    }

    fun setInputTextAppearance(@StyleRes textAppearance: Int) {
        if (textAppearance != 0) {
            val view = this.findViewById<AppCompatEditText>(R.id.input_debounced_text)
            TextViewCompat.setTextAppearance(view, textAppearance)
            setPrimaryColor(view.textColors.defaultColor)
        }
    }

    fun setPrimaryColor(@ColorInt primaryColor: Int) {
        if (primaryColor != 0) {
            this.findViewById<AppCompatEditText>(R.id.input_debounced_text).setTextColor(primaryColor)
            val mode = PorterDuff.Mode.SRC_ATOP
            // The primary color also tints the left icon, so the text and icon match.
            val drawable = this.findViewById<ImageView>(R.id.input_debounced_drawable_left)
            ImageViewCompat.setImageTintList(drawable, ColorStateList.valueOf(primaryColor))
            ImageViewCompat.setImageTintMode(drawable, mode)
        }
    }

    fun setProgressColor(@ColorInt progressColor: Int) {
        if (progressColor != 0) {
            val drawable = this.findViewById<ContentLoadingProgressBar>(R.id.input_debounced_progress_bar)
            drawable.indeterminateTintList = ColorStateList.valueOf(progressColor)
            drawable.indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
        }
    }

    fun setSecondaryColor(@ColorInt secondaryColor: Int) {
        if (secondaryColor != 0) {
            val drawable = this.findViewById<ImageView>(R.id.input_debounced_drawable_clear_text)
            ImageViewCompat.setImageTintList(drawable, ColorStateList.valueOf(secondaryColor))
            ImageViewCompat.setImageTintMode(drawable, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun onClearClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Clearing goes through the text watcher, so with a callback bound it starts a search for
        // the empty query.
        inputText = ""
    }

    fun reset() {
    }
}
