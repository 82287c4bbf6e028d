/*
 * Callback pair for a request: onRequestCompleted receives the response as a string, and
 * onRequestFailed reports that no response was obtained.
 */
package com.rz.pregnancy.tracker.interfaces;

public interface HTTPRequestListener {
    void onRequestCompleted(String response);

    void onRequestFailed();
}
