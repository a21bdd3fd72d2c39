/* Stand-in for Google Play services' exception type (com.google.android.gms.common.GooglePlayServicesNotAvailableException). */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception { }
