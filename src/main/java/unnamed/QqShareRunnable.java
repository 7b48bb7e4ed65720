/*
 * Runs the QQ share for one share entry with the listener's activity. ShareItemClickListener
 * queues it on TaskQueue after it has set up the Tencent API.
 */
package unnamed;

import com.aldevio.model.AppShareInfo;
import com.aldevio.ui.PostDetailsActivity;

class QqShareRunnable implements Runnable {

    final ShareItemClickListener outer;
    final AppShareInfo shareInfo;
    QqShareRunnable(ShareItemClickListener outer, AppShareInfo shareInfo) {
        this.outer = outer;
        this.shareInfo = shareInfo;
    }

    @Override
    public void run() {
        PostDetailsActivity.doShareToQq(outer.activity, shareInfo);
    }
}
