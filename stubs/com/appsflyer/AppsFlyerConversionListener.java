/* Stand-in for the AppsFlyer SDK's conversion listener type (com.appsflyer.AppsFlyerConversionListener). */
package com.appsflyer;

public interface AppsFlyerConversionListener { }
