/*
 * Model for a timed item with title, subtitle, image and link URLs. Its end time is kept as an
 * offset from the clock, and thresholds split time into four stages.
 */
package com.aldevio.model;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class ExperienceProductInfo extends CommonInfo {
	private String title;
	private String subtitle;
	private String imageUrl;
	private String linkUrl;

	private long endTime;
	private long[] thresholds;

	protected int cachedStage;

	public int getStage() {
		long what = getEndTime();
		// Needs at least three ascending thresholds. Below t[0] is stage 1, the next two ranges
		// are stages 2 and 3, and t[2] and above is stage 4; with {100,200,300}, a value of 250
		// gives stage 3.
		return (what < thresholds[0] ? 1 : (thresholds[0] <= what && what < thresholds[1] ? 2 : (thresholds[1] <= what
				&& what < thresholds[2] ? 3 : 4)));
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public long getEndTime() {
		// setEndTime(10000) at clock 1000 stores 9000, so a read at clock 1500 returns 10500.
		return endTime + System.currentTimeMillis();
	}

	public long getStageTime() {
		int stage = getStage();
		// Returns the threshold that ends the current stage, or the end time itself in stage 4;
		// the 250 example above gives 300.
		return (stage < 4 ? thresholds[stage - 1] : getEndTime());
	}

	public long[] getThresholds() {
		return thresholds;
	}

	public void setCachedStage(int stage) {
		cachedStage = stage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String url) {
		linkUrl = url;
	}

	public void setEndTime(long time) {
		endTime = time - System.currentTimeMillis();
	}

	public void setThresholds(long[] thresholds) {
		this.thresholds = thresholds;
	}

}
