/*
 * Asks CheckNewMsgProtocol for the message state and, on status 200, sends message 3 with that
 * state in arg1, which UserCenterHandler treats as notice dot on when it equals 1.
 */
package unnamed;

import android.os.Message;

class SignInfoTask implements Runnable {

    final UserCenterFragment owner;

    SignInfoTask(UserCenterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        MessageRecord messageMeta = new MessageRecord();
        int result = (new CheckNewMsgProtocol(owner.activity)).setInput(new Object[0])
                .setOutput(messageMeta).execute();
        if (result == 200) {
            Message message = new Message();
            message.what = 3;
            message.arg1 = messageMeta.getState();
            owner.handler.sendMessage(message);
        }
    }
}
