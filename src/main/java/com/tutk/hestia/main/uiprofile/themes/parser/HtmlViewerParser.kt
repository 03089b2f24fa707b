/*
 * Reads an HTML-viewer profile from JSON, falling back to a default instance when parsing throws,
 * and derives the HTML file name from its uri.
 */
package com.tutk.hestia.main.uiprofile.themes.parser

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class HtmlViewerParser {

    companion object {
        fun initialize(controlProfile: String): HtmlViewerParser =
            try {
                Gson().fromJson(controlProfile, HtmlViewerParser::class.java)
            } catch (exception: Exception) {
                HtmlViewerParser()
            }
    }

    @SerializedName("uri")
    private val uri: String = ""

    val htmlFileName: String get() {
        var fileName: String = ""
        // Only a uri starting with "@html" yields a name. For example, "@html/index.html" gives
        // "index.html", while "index.html" gives an empty string.
        if (uri.indexOf("@html") != 0) {
            return fileName
        }
        // Skip the "@html" prefix and the separator that follows it
        fileName = uri.substring(6)
        return fileName
    }
}
