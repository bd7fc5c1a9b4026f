// Stand-in for ThinDownloadManager's retry policy (the library is not served by Maven Central).
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private final int initialTimeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getInitialTimeoutMs() { return initialTimeoutMs; }

    public int getMaxNumRetries() { return maxNumRetries; }

    public float getBackoffMultiplier() { return backoffMultiplier; }
}
