package unnamed;

/**
 * Adapts a Delegate to Runnable by calling execute on each run.
 */
class DelegatingRunnable implements Runnable {

	final Delegate delegate;
	
	DelegatingRunnable(Delegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void run() {
		delegate.execute();
	}

}
