/*
 * Shows an intro slide whose body is an HTML file read from the app assets, wrapped in a themed
 * page inside a WebView. newInstance stores the slide id, asset path, title string resource and
 * left-button string resource in the fragment arguments. onViewCreated reads these back, sets the
 * title and loads the page that loadHtmlContent builds. The intro host reads getSlideId and
 * getSkipText to choose what its skip button says and does, and setBackgroundColor tints the root
 * view with id main.
 */
package org.lansaza.lib.intro

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder
import org.apache.commons.io.IOUtils
import org.lansaza.lib.KLog
import org.lansaza.lib.R
import org.lansaza.lib.utils.ThemeUtils
import org.lansaza.lib.utils.UnitHelper

class HtmlSlide : Fragment(), ISlideBackgroundColorHolder, KustomSlide {

    override fun getDefaultBackgroundColor(): Int {
        // Needs an attached context, since it resolves colorPrimaryDark from the current theme.
        return ThemeUtils.getThemeColor(context!!, R.attr.colorPrimaryDark)
    }

    override fun shouldShowSkip() = false

    override fun getSkipText(): String {
        // Missing arguments or a left-button value of 0 fall back to the default skip label; any
        // other value is used as a string resource id.
        val leftBtn = arguments?.getInt(KEY_LEFT_BUTTON) ?: 0
        // Resources are read only while attached to an activity, otherwise a fixed label is used;
        // either way the result is cut to at most 22 characters.
        return (if (activity != null && isAdded) {
            when (leftBtn) {
                0 -> getString(R.string.app_intro_skip_button)
                else -> getString(leftBtn)
            }
        } else {
            "SKIP"
        }).take(22)
    }

    override fun getSlideId(): Int {
        return arguments?.getInt(KEY_SLIDE_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kw_intro_html, container, false)
    }

    override fun onViewCreated(theView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(theView, savedInstanceState)
        // A missing argument falls back to R.string.empty, so setText always receives a resource
        // id.
        val title = arguments?.getInt(KEY_TITLE_TEXT) ?: R.string.empty
        theView.findViewById<TextView>(R.id.html_title).setText(title)

        var path = arguments?.getString(KEY_HTML_PATH) ?: ""

        // Any failure while setting up the WebView is logged with the asset path and leaves the
        // slide showing only its title.
        try {

            val webview = theView.findViewById<WebView>(R.id.html_content)

            val settings = webview.settings
            settings.defaultTextEncodingName = "UTF-8"
            webview.loadData(loadHtmlContent(path), "text/html", "utf-8")
            webview.setBackgroundColor(Color.TRANSPARENT)

        } catch (e: Exception) {
            KLog.error(TAG, "Unable to open file at: $path", e)
        }

    }

    private fun loadHtmlContent(path: String): String {

        // A missing or unreadable asset does not throw; its place in the page holds a short
        // message naming the path instead.
        val content = try {
            context!!.assets?.open(path).use {
                IOUtils.toString(it, "utf-8")
            }
        } catch (e: Exception) {
            "cannot read file: $path"
        }

        val secondaryColor = ThemeUtils.getColor(context!!, R.color.kustom_dark_secondary_text)

        // The first %s receives the secondary text colour as a hex RGB string and the second the
        // raw asset HTML, which goes into the body without escaping.
        return String.format("<html>" +
                "  <head>" +
                "    <style type=\"text/css\">" +
                "      body {" +
                "        color: %s; "+
                "        background-color: transparent;"+
                "        margin-top: 32px;"+
                "        margin-bottom: 32px;"+
                "        padding: 0;"+
                "    }" +
                "    </style>" +
                "  </head>" +
                "  <body>" +
                "    %s" +
                "  </body>" +
                "</html>", UnitHelper.colorToHexRgb(secondaryColor), content)
    }

    override fun setBackgroundColor(color: Int) {
        // Does nothing before the view exists or when the layout has no view with id main.
        val bgLayout = view?.findViewById<View>(R.id.main)
        if (null != bgLayout) {
            bgLayout.setBackgroundColor(color)
        }
    }

    companion object {
        private const val KEY_HTML_PATH = "arg_html_path"
        private const val KEY_TITLE_TEXT = "arg_title_text"
        private const val KEY_LEFT_BUTTON = "arg_left_button"
        private const val KEY_SLIDE_ID = "arg_id"
        private val TAG = KLog.makeLogTag(HtmlSlide::class.java)

        /**
         * The argument keys written here must match those read back in getSkipText, getSlideId and
         * onViewCreated.
         */
        fun newInstance(id: Int, htmlFilePath: String, titleText: Int, leftButton: Int): HtmlSlide {
            val args = Bundle()

            args.putInt(KEY_SLIDE_ID, id)
            args.putString(KEY_HTML_PATH, htmlFilePath)
            args.putInt(KEY_LEFT_BUTTON, leftButton)
            args.putInt(KEY_TITLE_TEXT, titleText)
            val f = HtmlSlide()
            f.arguments = args

            return f
        }
    }
}
