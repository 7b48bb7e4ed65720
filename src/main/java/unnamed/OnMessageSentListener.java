package unnamed;

/**
 * Told by ChatMessageAdapter when a message of the chat is gone from the server, so the screen can
 * drop it from its list.
 */
public interface OnMessageSentListener {

    /**
     * Receives the message concerned, so the screen can remove it.
     */
    void onMessageSent(MessageInfo info);
}
