/*
 * Holds a fixed 30000 ms timeout and a retry count of 10, and derives the other values from the
 * timeout: the socket timeout in milliseconds, and the keep-alive and connection timeouts in
 * seconds.
 */
package ir.quavilin.rtmq.connector;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    private long timeoutMillis = 30000; //default
    private long retryCount = 10; // default

    public static TimeoutConfig createDefault() {
        TimeoutConfig config = new TimeoutConfig();
        config.timeoutMillis = 30000;
        config.retryCount = 10;
        return config;
    }

    public int getTimeoutMillis() {
        return (int) timeoutMillis;
    }

    public int getTimeoutSeconds() {
        // Example: 30000 ms converts to 30 seconds, with any remainder truncated.
        return (int) TimeUnit.MILLISECONDS.toSeconds(getTimeoutMillis());
    }

    public int getSocketTimeout() {
        return getTimeoutMillis();
    }

    public int getKeepAliveInterval() {
        return getTimeoutSeconds();
    }

    public int getConnectionTimeout() {
        return getTimeoutSeconds();
    }

    public int getRetryCount() {
        return (int) retryCount;
    }
}
