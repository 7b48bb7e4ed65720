/*
 * Runs the Weixin share for one share entry with the listener's activity; ShareItemClickListener
 * queues it on TaskQueue when the entry is selected.
 */
package unnamed;

import com.aldevio.model.AppShareInfo;
import com.aldevio.ui.PostDetailsActivity;

class WeixinShareRunnable implements Runnable {

    final ShareItemClickListener outer;
    final AppShareInfo shareInfo;
    WeixinShareRunnable(ShareItemClickListener outer, AppShareInfo shareInfo) {
        this.outer = outer;
        this.shareInfo = shareInfo;
    }

    @Override
    public void run() {
        PostDetailsActivity.doShareToWeixin(outer.activity, shareInfo);
    }
}
