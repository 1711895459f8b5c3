// Stand-in for com.adjust.sdk.AdjustEvent (Adjust SDK 4.x). The Adjust SDK is not served by the
// package registries here and sends its data to Adjust's servers; an event here is just its
// token, recorded by Adjust.trackEvent.
package com.adjust.sdk;

public class AdjustEvent {

    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
