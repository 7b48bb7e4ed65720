package unnamed;

import com.aldevio.ui.PostDetailsActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;

/**
 * Sends a one-object message to an old Weibo client on the task queue, since loading the share
 * image may reach the network: the image, when there is one, takes the text's place.
 */
public class WeiboSingleTask implements Runnable {
    final PostDetailsActivity activity;
    final WeiboMessage message;

    public WeiboSingleTask(PostDetailsActivity activity, WeiboMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The image is fetched here, off the main thread, because it may come from the network.
        ImageObject image = PostDetailsActivity.getImageObject(activity);
        // With no image, the message keeps the media it already had.
        if (image != null) {
            message.mediaObject = image;
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time gives each request its own transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        PostDetailsActivity.getWeiboShareApi(activity).sendRequest(activity, request);
    }
}
