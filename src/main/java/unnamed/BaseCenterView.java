package unnamed;

import android.widget.FrameLayout;

/**
 * A page view that an activity hosts: it fills itself in load and gets the activity's resume,
 * pause and destroy.
 */
public abstract class BaseCenterView extends FrameLayout {
	protected final BaseActivity2 activity;

	public BaseCenterView(BaseActivity2 activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * This class never calls load; the host decides when. The lifecycle hooks below do nothing
	 * unless overridden.
	 */
	public abstract void load();

	public void onViewResume() {
	}

	public void onViewPause() {
	}

	public void onViewDestroy() {
	}
}
