/* Stand-in for the Adjust SDK's callback data type com.adjust.sdk.AdjustSessionSuccess (the stand-in never reports). */
package com.adjust.sdk;

public class AdjustSessionSuccess { }
