/*
 * List item model holding a list of image strings with a plain getter and setter.
 */
package com.aldevio.model;

import java.util.List;

public class ExperienceAdsInfo extends ViewTypeInfo {
	private List<String> images;

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> data) {
		this.images = data;
	}
}
