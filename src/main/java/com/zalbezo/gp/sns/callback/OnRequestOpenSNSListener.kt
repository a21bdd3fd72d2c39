/*
 * Callback that receives the fetched wiki URL and Twitter user id.
 */
package com.zalbezo.gp.sns.callback

interface OnRequestOpenSNSListener {
    fun onRequestOpenSNSSuccess(wiki: String, twitterId: String)
}
