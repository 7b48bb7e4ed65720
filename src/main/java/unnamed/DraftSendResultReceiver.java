/*
 * Reloads the draft box when a broadcast with action acton_send_post_result has a result of 0 or
 * no result extra. Other results and other actions are ignored. The public constructor does not
 * keep its helper argument.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldevio.ui.MyDraftBox;

public class DraftSendResultReceiver extends BroadcastReceiver {
    final MyDraftBox box;

    private DraftSendResultReceiver(MyDraftBox box) {
        this.box = box;
    }

    public DraftSendResultReceiver(MyDraftBox box, DraftBoxViewHelper helper) {
        this(box);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("acton_send_post_result".equals(intent.getAction())) {
            switch (intent.getIntExtra("result", 0)) {
            case 0:
                MyDraftBox.reloadDrafts(box);
                break;
            default:
                break;
            }
        }
    }
}
