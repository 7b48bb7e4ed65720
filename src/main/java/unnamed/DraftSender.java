/*
 * Queues drafts for sending on TaskQueue and reports the outcome, through one shared instance.
 * sendDraft marks a draft as uploading and hands a DraftPostTask to the queue. The task then calls
 * back into onSendFailed or notifyListeners with its result. The two static DAOs are created by
 * the first instance and used directly by DraftPostTask.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.model.DraftInfo;

import java.util.ArrayList;
import java.util.List;

public class DraftSender {
    
    private static DraftSender instance = null;
    
    static DraftDao draftDao;
    
    static DraftImageDao draftImageDao;
    
    Context context;
    
    private List listeners;
    
    private DraftSender(Context context) {
        super();
        if (draftDao == null) {
            draftDao = DraftDao.getInstance(context);
        }
        if(draftImageDao == null){
            draftImageDao = DraftImageDao.getInstance(context);
        }
        this.context = context;
        listeners = new ArrayList(20);
    }
    
    /**
     * The context of the first call is kept; later calls return the same instance.
     */
    public synchronized static DraftSender getInstance(Context context) {
        if (instance == null) {
            instance = new DraftSender(context);
        }
        return instance;
    }
    
    public void sendDraft(long draftId) {
        DraftInfo draftInfo = (DraftInfo) draftDao.queryFirst("draft_id = " + draftId);
        // An unknown id throws at once instead of queuing a task.
        if (draftInfo == null) {
            throw new IllegalArgumentException("the draft id " + draftId
                    + "can't be found!");
        }

        // Flag 1 is set before queuing and reset to 0 by onSendFailed; on success the draft is
        // removed instead.
        draftDao.updateUploading((int)draftId, 1);
        DraftPostTask task = new DraftPostTask(this, draftId);
        // Image size limits are read from preferences when the draft is queued, not when the task
        // runs.
        task.setMaxSize(AppPreferences.getInstance(context).getImgMaxWidth(), AppPreferences.getInstance(context).getImgMaxHeight());
        TaskQueue.execute(task);
    }
    
    /**
     * Undoes a send in progress. It shows a toast chosen by draft type, closes the notification
     * and stops the progress thread so it never reports 100. It then clears the uploading flag,
     * broadcasts result 0 and notifies listeners with -1.
     */
    final void onSendFailed(DraftInfo draftInfo, ProgressThread progressThread) {
        int resId = (draftInfo.getType() == 1)? R.string.sending_post_failed:R.string.sending_comment_failed;
        BBSApplication.getAppInstance().showToastResource(resId, Toast.LENGTH_SHORT);
        
        UpdateNotifier.getInstance(context).onDraftFinished(new RetryPolicy(draftInfo.getId()));
        progressThread.cancel();
        
        draftDao.updateUploading(draftInfo.getId(), 0);
        
        Intent intent = new Intent("acton_send_post_result");
        intent.putExtra("result", 0);
        context.sendBroadcast(intent);
        notifyListeners(-1, draftInfo.getType(), draftInfo.getTag());
    }
    
    public void addListener(DraftStatusListener l) {
        synchronized (listeners) {
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(DraftStatusListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    
    /**
     * Called with 200 after a successful send and -1 after a failed one, together with the draft's
     * type and tag.
     */
    final void notifyListeners(int status, int type, String msg) {
        for (int i = 0; i < listeners.size(); i++) {
            DraftStatusListener l = (DraftStatusListener) listeners.get(i);
            l.onSendResult(status, type, msg);
        }
    }
}
