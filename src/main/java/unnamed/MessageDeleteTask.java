package unnamed;

/**
 * Sends DEL_MSG for one conversation and hands the answer back to the adapter on the UI thread.
 */
class MessageDeleteTask implements Runnable {
    final MessageListAdapter adapter;
    final MessageInfo message;

    MessageDeleteTask(MessageListAdapter adapter, MessageInfo message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        final MessageRecord record = new MessageRecord();
        // Runs off the UI thread; the contact type is passed as an Integer.
        final int code = new DeleteMsgProtocol(adapter.getActivity())
                .setInput(message.getContactId(), Integer.valueOf(message.getContactType()))
                .setOutput(record).execute();
        // code and record are read only on the UI thread, after execute has filled the record.
        adapter.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.onDeleteResult(message, code, record);
            }
        });
    }
}
