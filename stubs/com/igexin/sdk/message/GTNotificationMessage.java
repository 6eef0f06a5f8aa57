// Stand-in for the Getui push SDK's notification message: a notification the server showed.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String title;
    private final String content;
    private final String payload;

    public GTNotificationMessage(String title, String content, String payload) {
        this.title = title;
        this.content = content;
        this.payload = payload;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPayload() {
        return payload;
    }
}
