package unnamed;

/**
 * Told by MessageListAdapter after the server deleted a message.
 */
public interface MessageRemoveCallback {

    /**
     * Receives the message that was removed, so the listener can drop it from its own list.
     */
    void onRemoved(MessageInfo message);
}
