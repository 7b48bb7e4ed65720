/*
 * Passes each percentage from a ProgressThread to the draft's notification, and at 100 or above
 * also marks that notification finished.
 */
package unnamed;

class DraftProgressListener implements ProgressListener {

	final DraftSender owner;
	private UpdateNotifier notifier;
	private RetryPolicy draftStatus;
	
	public DraftProgressListener(DraftSender owner, UpdateNotifier notifier,
			RetryPolicy retryPolicy) {
		this.owner = owner;
		this.notifier = notifier;
		this.draftStatus = retryPolicy;
	}
	
	public void onProgress(int percentage) {
		draftStatus.setProgress(percentage);
		notifier.onDraftProgress(draftStatus);
		
		if(percentage >= 100) {
			notifier.onDraftFinished(draftStatus);
		}
	}
}
