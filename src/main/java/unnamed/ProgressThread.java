/*
 * Estimates a smooth percentage for a task with a fixed number of steps, running as its own thread
 * that the constructor starts. Five times a second it adds an increment that would reach 100 if
 * each remaining step took 15 seconds. It also catches up by one point when the step count runs
 * ahead, caps the value at 99 and reports only rises. advance, called from the worker, counts a
 * step and restarts the timer. Finishing all steps reports 100, while cancel stops without it.
 */
package unnamed;

class ProgressThread extends Thread {
	
	private int totalSteps;
	private int currentStep;
	private float progress;
	private long startTime;
	private int lastPercent;
	private int tickRate = 5;
	private ProgressListener listener;
	private boolean cancelled = false;
	
	public ProgressThread(int totalSteps, ProgressListener listener) {
		super();
		this.totalSteps = totalSteps;
		this.listener = listener;
		start();
	}
	
	@Override
	public void run() {
		resetTimer();
		while(currentStep < totalSteps && !cancelled){	
			progress += computeIncrement();
			if (currentPercent() - progress > 1) {
				progress += 1;
			}
			if (progress > 99) {
				progress = 99;
			}
			if((int)progress > lastPercent){
				lastPercent = (int)progress;
				notifyProgress(lastPercent);
			}
			try {
				Thread.sleep(1000 / tickRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!cancelled)
			notifyProgress(100);
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	public void advance() {
		currentStep = Math.min(currentStep + 1, totalSteps);
		resetTimer();
	}
	
	private void notifyProgress(int percentage){
		if (listener != null) {
			listener.onProgress(percentage);
		}
	}
	
	private float computeIncrement() {
		float result = 0;
		long used = System.currentTimeMillis() - startTime;
		// Example: three steps, none done, 0 ms used and progress 0 give left = 45000 and an
		// increment of 100 / 45000 * 1000 / 5, about 0.44 per 200 ms tick.
		long left = (totalSteps - currentStep) * 15000 - used;
		float remainedProgress = 100 - progress;
		result = remainedProgress / left * 1000 / tickRate;
		
		return result;
	}
	
	private void resetTimer() {
		startTime = System.currentTimeMillis();
	}
	
	private float currentPercent() {
		return 100.f * currentStep / totalSteps;
	}
}
