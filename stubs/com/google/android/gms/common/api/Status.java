// Stand-in for the Play services Status type: the outcome of a sign-in, with an optional message.
package com.google.android.gms.common.api;

public final class Status {

    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /** The message to show; null when there is nothing to say. */
    public String getStatusMessage() {
        return statusMessage;
    }
}
