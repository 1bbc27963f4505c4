/*
 * Runs connect and disconnect requests for one RtmqClient on a single background thread. Requests
 * pass through a one-slot queue. A low priority connects only from DISCONNECTED, and a high
 * priority disconnects only from CONNECTED; each reads the client's state under its semaphore. On
 * its first loop pass the thread notifies RtmqClient.lock to wake the client's start(), and stop()
 * interrupts the thread and installs a fresh executor so start() can run it again.
 */
package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.ConnectionState;
import ir.quavilin.rtmq.connector.model.Priority;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestWorker implements Runnable {

    boolean firstRun;
    ExecutorService executor;
    volatile BlockingQueue<Priority> requestQueue;
    private volatile boolean running;
    private final RtmqClient client;
    private boolean active;

    public RequestWorker(RtmqClient client) {
        this.client = client;
        firstRun = true;
        running = false;
        active = true;
        executor = Executors.newSingleThreadExecutor();
        // With capacity one, at most one request waits: enqueue's offer fails while the slot is
        // occupied, and put blocks until the worker takes it.
        requestQueue = new ArrayBlockingQueue<>(1);
    }

    protected void start() {
        active = true;
        executor.execute(this);
    }

    protected void stop() {
        active = false;
        // shutdownNow interrupts the blocked take, run() swallows the interrupt, sees active false
        // and returns; a shut-down executor rejects new tasks, hence the replacement.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    protected boolean enqueue(Priority priority) {
        ConnectionState connectionState = client.acquireState();
        client.releaseState();

        // Example: two calls made before the worker takes the first give true, then false because
        // the slot is full.
        return connectionState != ConnectionState.CONNECTING &&
                connectionState != ConnectionState.DISCONNECTING &&
                requestQueue.offer(priority);
    }

    @Override
    public void run() {
        while (active) {
            try {
                running = true;
                if (firstRun) {
                    synchronized (RtmqClient.lock) {
                        RtmqClient.lock.notify();
                        firstRun = false;
                    }
                }
                Priority priority = requestQueue.take();
                running = false;
                if (priority.isLow()) {
                    handleConnect();
                } else if (priority.isHigh()) {
                    handleDisconnect();
                }
            } catch (InterruptedException e) {/* no one is interested*/}
        }
    }

    private void handleConnect() {
        ConnectionState connectionState = client.acquireState();
        // A null state means the acquire was interrupted; no permit was taken in that case, so
        // none is released.
        if (connectionState != null) {
            client.releaseState();
            switch (connectionState) {
                case DISCONNECTED:
                    client.connect();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleDisconnect() {
        ConnectionState connectionState = client.acquireState();
        if (connectionState != null) {
            client.releaseState();
            switch (connectionState) {
                case CONNECTED:
                    // The permit was released just above, because setState acquires it itself and
                    // would block if it were still held.
                    client.setState(ConnectionState.DISCONNECTING);
                    client.cancelConnectTask();
                    break;
                default:
                    break;
            }
        }
    }

    public void put(Priority priority) throws InterruptedException {
        requestQueue.put(priority);
    }
}
