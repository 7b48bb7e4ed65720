/*
 * Shows the text collected in the builder, the server reply from DraftPostTask's request, as a
 * short toast when the runnable is posted.
 */
package unnamed;

import android.widget.Toast;

import com.aldevio.app.BBSApplication;

class ShowResultRunnable implements Runnable {

	final DraftPostTask owner;
	final StringBuilder br;
	ShowResultRunnable(DraftPostTask owner, StringBuilder br) {
		this.owner = owner;
		this.br = br;
	}
	
	public void run() {
		BBSApplication.getAppInstance().showToast(br, Toast.LENGTH_SHORT);
	}	
}
