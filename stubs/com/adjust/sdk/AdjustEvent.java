/* Stand-in for the Adjust SDK's event (com.adjust.sdk.AdjustEvent). */
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;

    public AdjustEvent(String eventToken) { this.eventToken = eventToken; }

    public String getEventToken() { return eventToken; }
}
