package com.zalbezo.gp.testing

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** The first WebView under [root]. */
fun webView(root: View): WebView {
    fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(root)!!
}

/** The URL the first WebView under [root] loaded. */
fun loadedUrl(root: View): String = shadowOf(webView(root)).lastLoadedUrl

/** The values of a page's JSON secret. */
fun values(json: JSONObject): Set<String> = json.keys().asSequence().map { json.get(it).toString() }.toSet()
