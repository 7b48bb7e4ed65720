/*
 * Receives percentages from ProgressThread, each higher than the last, ending with 100 unless the
 * thread was cancelled.
 */
package unnamed;

interface ProgressListener {
	
	void onProgress(int percentage);
}
