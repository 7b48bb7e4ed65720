/*
 * Sends one saved draft in the background. It uploads each pending local image, swaps the draft's
 * image tags for the uploaded URIs, then posts the text as a new thread or a reply. A
 * ProgressThread with one step per image plus one for the post drives the notification through
 * DraftProgressListener. A failed upload, a missing URI or a non-200 post goes to
 * DraftSender.onSendFailed and stops the task. Success removes the draft, shows the server's reply
 * as a toast and notifies DraftSender's listeners with 200. setMaxSize must run before run, as
 * sendDraft does.
 */
package unnamed;

import android.graphics.Bitmap;

import com.aldevio.app.BBSApplication;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.widget.ImageEditText;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DraftPostTask implements Runnable {

	final DraftSender owner;
	/**
	 * Narrowed from the long passed in; all DAO queries and updates in run use this int value.
	 */
	private int draftId;
	private UpdateNotifier notifier;
	
	/**
	 * Limits handed to decodeScaledBitmap; both stay 0 unless setMaxSize runs first.
	 */
	private int maxWidth;
	private int maxHeight;
	
	public DraftPostTask(DraftSender owner, long draftId) {
		this.owner = owner;
		this.draftId = (int)draftId;
		notifier = UpdateNotifier.getInstance(owner.context);
	}

	public void run() {
		// sendDraft throws before queuing when this query finds nothing, so the draft is expected
		// to exist here.
		DraftInfo draftInfo = (DraftInfo) DraftSender.draftDao.queryFirst("draft_id = " + draftId);
		
		RetryPolicy retryPolicy = new RetryPolicy(draftId);
		retryPolicy.setAppName((draftInfo.getType() == 1)? "正在发帖" : "正在回帖");
		notifier.onDraftProgress(retryPolicy);
		
		// The pending paths drive the uploads; updateUri below records each result, and the full
		// image list is checked again afterwards.
		String[] pathes = DraftSender.draftImageDao.getPendingPaths(draftId);
		ProgressThread progressThread;
		DraftProgressListener progressListener = new DraftProgressListener(owner, notifier, retryPolicy);
		if (pathes != null && pathes.length > 0) {
			// Steps are one per image plus one for the final post. Three images give four steps,
			// so each finished step adds 25 percent to the step-based estimate.
			progressThread = new ProgressThread(pathes.length + 1, progressListener);
			
			String uploadUrl = AppPreferences.getInstance(owner.context).getUploadImage();
			
			Bitmap bmp = null;
			
			for (int i = 0; i < pathes.length; i++) {
				File upload = null;
				int error = 0;
				try {
					// On a decode or compression failure the original file is uploaded instead, so
					// a failed compression never stops the send on its own.
					bmp = ImageEditText.decodeScaledBitmap( pathes[i], maxWidth , maxHeight );
					if (bmp == null) {
						throw new IOException("can't decode " + pathes[i]);
					}
					upload = ImageUtils.compressToFile(bmp);
					//--------输出调试信息
					if(Logger.isEnabled()){
						StringBuilder sb = new StringBuilder("图片压缩结果对比：");
						sb.append(maxWidth).append(",").append(maxHeight);
						int[] srcSize = ImageUtils.getImageSize(pathes[i]);
						sb.append("[压缩前 ").append(pathes[i]).append(",w ").append(srcSize[0]);
						sb.append(",h ").append(srcSize[1]).append(",size ").append(new File(pathes[i]).length()).append("],");
						sb.append("[压缩后 ").append(upload.getAbsolutePath()).append(",w ").append(bmp.getWidth());
						sb.append(",h ").append(bmp.getHeight()).append(",size ").append((upload==null?"null":String.valueOf(upload.length()))).append("]");
						Logger.debug(sb.toString());
					}
				} catch (StackOverflowError e) {
					upload = new File(pathes[i]);
					e.printStackTrace();
					error = 1;
				} catch (IOException e) {
					upload = new File(pathes[i]);
					e.printStackTrace();
					error = 1;
				} catch (IllegalAccessError e) {
					upload = new File(pathes[i]);
					e.printStackTrace();
					error = 1;
				} finally {
					// Each decoded bitmap is recycled right after compression, whether or not it
					// succeeded.
					if (null != bmp && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				
				if(error > 0)
					Logger.error("压缩出现问题了:" + error);
				
		        ForumHttpClient client = ForumHttpClient.getInstance(owner.context);
		        // Each image is uploaded synchronously before the next one is decoded.
		        String jsonStr = client.uploadFile(uploadUrl, upload, null, true);
		        Logger.debug(pathes[i] + "的上传结果："+jsonStr);
		        String md5 = "";
		        try {
					JSONObject jsonobject = new JSONObject(jsonStr);
					// A null response or a missing MARK throws NullPointerException, which fails
					// the whole send. Unparseable JSON fails the whole send too, and the image
					// stays pending.
					md5 = jsonobject.opt("MARK").toString();
				} catch (JSONException e) {
					e.printStackTrace();
					owner.onSendFailed(draftInfo, progressThread);
					return;
				}catch(NullPointerException npe){
				    owner.onSendFailed(draftInfo, progressThread);
				    return;
				}
				
				progressThread.advance();
				// The returned MARK value is stored as the image's URI and used below when the
				// tags are replaced.
				DraftSender.draftImageDao.updateUri(draftId, pathes[i], md5);
			}
		} else {
			progressThread = new ProgressThread(1, progressListener);
		}

		StringBuilder result = new StringBuilder();
		
		// All images of the draft are read here, not only those uploaded in this run, so earlier
		// uploads also supply their URIs.
		List images = DraftSender.draftImageDao.queryWhere("draft_id = " + draftId, null, null, null);
		String content = null;
		if (images != null && images.size() > 0) {
			Map imageMap = new HashMap(images.size());
			for (int i = 0; i < images.size(); i++) {
				DraftImage image = (DraftImage) images.get(i);
				// Any image without an uploaded URL fails the send, so the draft is not sent.
				if (StringUtils.isEmpty(image.getUri())) {
					Logger.error("the local image " + image.getPath() + " upload faild");
					owner.onSendFailed(draftInfo, progressThread);
					return;
				}
				// Maps each local path to its uploaded URI for the tag replacement.
				imageMap.put(image.getPath(), image.getUri());
			}
			
			content = ImageEditText.replaceTags(draftInfo.getContent(), imageMap);
		} else {
			content = draftInfo.getContent();
		}
		
		ApiRequest request = null;
		// Order is forum id, title, category or thread id, content, then for a reply to a comment
		// the comment's id and its author's name.
		Object[] inputs = new Object[6];
		if(draftInfo.getType() == 1){
			request = new NewThreadRequest(owner.context);
			inputs[0] = draftInfo.getForumId();
			inputs[1] = draftInfo.getTitle();
			inputs[2] = draftInfo.getCategoryId();
		} else if (draftInfo.getType() == 2 || draftInfo.getType() == 7 || draftInfo.getType() == 10) {
			// The reply types ReplyPostLayout writes: 2, 7 (the image post page) and 10.
			request = new ReplyPostRequest(owner.context);
			inputs[0] = draftInfo.getForumId();
			inputs[1] = draftInfo.getTitle();
			inputs[2] = draftInfo.getThreadId();
			inputs[4] = draftInfo.getCommentId();
			inputs[5] = draftInfo.getReplyUserName();
		} else {
			throw new IllegalArgumentException("type = " + draftInfo.getType());
		}
		inputs[3] = content;
		// Blocks until the request completes; the response text is appended to result and later
		// shown as a toast.
		request.setInput(inputs).setOutput(result).execute();
		
		try{
		    // A non-200 status, or any exception while reading it, goes to onSendFailed and leaves
		    // the draft stored.
		    if(request.getStatusCode() != 200){
		        throw new IllegalArgumentException("发送失败了");
		    }
		}catch(Exception e){
		    owner.onSendFailed(draftInfo, progressThread);
		    return;
		}
		
		// The draft is removed only after a 200 response.
		DraftSender.draftDao.removeDraft(draftId);
		// Replies show the toast after 500 ms; new threads show it at once.
		BBSApplication.getAppInstance().postDelayed(new ShowResultRunnable(this, result),
				(draftInfo.getType() != 1 ? 500L : 0L));
		// The final advance completes the last step, so the progress thread ends and reports 100.
		progressThread.advance();
		owner.notifyListeners(200, draftInfo.getType(), draftInfo.getTag());
	}

	void setMaxSize(int maxWidth, int maxHeight) {
		// Must run before the task is queued, because run reads these values for every image.
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
	}
}
