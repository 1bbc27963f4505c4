package ir.quavilin.rtmq.connector;

import ir.quavilin.rtmq.connector.model.RtmqMessage;

import java.util.List;

/**
 * A listener that connectivity events passed through.
 * <p/>
 */
public interface ConnectionListener {
    /**
     * This callback occurs when connection error happens and the connection will be terminated.
     *
     * @param error cause of the error.
     */
    public void onError(Throwable error);

    /**
     * A batch of messages is received.
     *
     * @param msgs received messages.
     * @return whether the connection should go on.
     */
    public boolean onMessagesReceived(List<RtmqMessage> msgs);

    /**
     * The connection is closed.
     */
    public void onClosed();

    /**
     * A send operation caused error.
     *
     * @param error cause of the send error.
     */
    public void onSendError(Throwable error);

    /**
     * A new message is received.
     *
     * @param msg received message.
     */
    public void onMessageReceived(RtmqMessage msg);

    /**
     * A message is reported as sent.
     *
     * @param msg the reported message.
     */
    public void onMessageSent(RtmqMessage msg);
}
