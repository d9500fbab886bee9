// Stands in for Volley's com.android.volley.DefaultRetryPolicy (not served): socket timeout per attempt and the number of retries.
package com.android.volley;

public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private int retries;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Allows one more attempt with a longer timeout, or rethrows the error when none are left. */
    public void retry(VolleyError error) throws VolleyError {
        retries++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (retries > maxNumRetries) {
            throw error;
        }
    }
}
