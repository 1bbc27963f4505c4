/*
 * Receives delivered messages, either as a batch or one at a time, and is told when a message
 * expires.
 */
package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.RtmqMessage;
import java.util.List;

public interface MessageListener {
	void onMessages(List<RtmqMessage> messages);

	void onMessage(RtmqMessage message);

	void onMessageExpired(RtmqMessage message);
}
