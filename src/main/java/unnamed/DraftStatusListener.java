/*
 * Receives a send outcome from DraftSender: code 200 on success or -1 on failure, with the draft's
 * type and tag.
 */
package unnamed;

public interface DraftStatusListener
{
	public void onSendResult(int code, int draftType, String msg);
}
