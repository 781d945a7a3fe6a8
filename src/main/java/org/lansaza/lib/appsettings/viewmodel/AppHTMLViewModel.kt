/*
 * Reads a text asset on the IO dispatcher, parses it as HTML with HtmlCompat in legacy mode, and
 * publishes the resulting Spanned through a LiveData that the screen observes; the work runs in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads an HTML file of the app assets for AppHTMLActivity
 */
class AppHTMLViewModel : ViewModel() {

    private val html = MutableLiveData<Spanned>()

    fun getHtml(): LiveData<Spanned> = html

    fun loadAsset(context: Context, fileName: String) {
        // Holding only the application context's AssetManager keeps the coroutine from referencing
        // the caller's context.
        val assets = context.applicationContext.assets
        viewModelScope.launch {
            val text = withContext(Dispatchers.IO) {
                assets.open(fileName).bufferedReader().use { it.readText() }
            }
            html.value = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
