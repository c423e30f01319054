package com.google.android.gms.common.api;

/**
 * Stand-in for the games services' API client, which no registry serves in a form that can be
 * built without the games API: it only knows whether its local player is signed in.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        // Connects at once, whereas the library's client connects asynchronously.
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
