/* Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage). */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() { return from; }

    public Map<String, String> getData() { return data; }

    /** Data messages only: a message built here has no notification payload. */
    public Notification getNotification() { return null; }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) { this.to = to; }

        public Builder setData(Map<String, String> data) {
            this.data.putAll(data);
            return this;
        }

        /**
         * The builder's recipient comes back from getFrom here; the Firebase library keeps it as
         * the message's destination instead.
         */
        public RemoteMessage build() { return new RemoteMessage(to, data); }
    }
}
