/* Stand-in for the Adjust SDK's callback data type com.adjust.sdk.AdjustAttribution (the stand-in never reports). */
package com.adjust.sdk;

public class AdjustAttribution { }
