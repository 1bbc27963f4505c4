/*
 * Wraps another ConnectionListener so that most callbacks are handed to one background thread
 * instead of running on the caller's thread. Each queued callback simply forwards its arguments to
 * the delegate. onMessagesReceived is the exception: it calls the delegate directly so it can
 * return its boolean.
 */
package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.RtmqMessage;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRtmqListener implements ConnectionListener {

	/**
	 * A single worker thread runs queued callbacks one at a time, in the order they were
	 * submitted. For example, an onError queued before onClosed reaches the delegate first.
	 */
	final ExecutorService executor = Executors.newSingleThreadExecutor();

	final ConnectionListener delegate;

	protected AsyncRtmqListener(ConnectionListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onError(final Throwable error) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				delegate.onError(error);
			}
		});
	}

	@Override
	public boolean onMessagesReceived(List<RtmqMessage> messages) {
		// This runs right away on the caller's thread because its result must be returned. It can
		// therefore run before callbacks that are still queued.
		return delegate.onMessagesReceived(messages);
	}

	@Override
	public void onClosed() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				delegate.onClosed();
			}
		});
	}

	@Override
	public void onSendError(final Throwable error) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				delegate.onSendError(error);
			}
		});
	}

	@Override
	public void onMessageReceived(final RtmqMessage message) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				delegate.onMessageReceived(message);
			}
		});
	}

	@Override
	public void onMessageSent(final RtmqMessage message) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				delegate.onMessageSent(message);
			}
		});
	}
}
