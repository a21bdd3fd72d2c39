package com.zalbezo.gp.network

/**
 * Where the game server is: the one setting for the SDK's base URL (ends with "/").
 * The system property `eyou.base.url` overrides the default.
 */
object ApiConfig {
    var baseUrl: String = System.getProperty("eyou.base.url") ?: "http://127.0.0.1:8686/"
}
