package unnamed;

import com.aldevio.ui.PostDetailsActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Adds the share image to a multi-part message and sends it, on the task queue since loading the
 * image may reach the network.
 */
public class WeiboMultiTask implements Runnable {
    final PostDetailsActivity activity;
    final WeiboMultiMessage message;

    public WeiboMultiTask(PostDetailsActivity activity, WeiboMultiMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The image is fetched here, off the main thread, because getImageObject may reach the
        // network.
        message.imageObject = PostDetailsActivity.getImageObject(activity);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time gives each request its own transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        PostDetailsActivity.getWeiboShareApi(activity).sendRequest(activity, request);
    }
}
