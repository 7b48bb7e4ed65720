package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers task messages to their target tasks.
 */
class TaskHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a TaskMessage. WHAT_DELIVER passes only args[0], while WHAT_ALL passes
		// the whole array.
		TaskMessage message = (TaskMessage)msg.obj;
		switch (msg.what) {
		case TaskMessage.WHAT_DELIVER: // plain delivery
			message.task.deliver(message.args[0]);
			break;

		case TaskMessage.WHAT_ALL: // deliver them all
			message.task.processAll(message.args);
			break;

		case TaskMessage.WHAT_CANCEL:
			message.task.onCancelled();
			break;
		}
	}
}
