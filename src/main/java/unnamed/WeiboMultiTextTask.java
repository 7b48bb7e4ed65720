package unnamed;

import com.aldevio.ui.PostDetailsActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Adds the post as a web page, with its thumbnail, to a multi-part message on the task queue, since
 * loading the thumbnail may reach the network.
 */
public class WeiboMultiTextTask implements Runnable {
    final PostDetailsActivity activity;
    final WeiboMultiMessage message;

    public WeiboMultiTextTask(PostDetailsActivity activity, WeiboMultiMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Nothing is sent here; the message only gains its web page part.
        message.mediaObject = PostDetailsActivity.getWebpageObject(activity);
    }
}
