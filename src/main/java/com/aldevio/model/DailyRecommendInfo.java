/*
 * List item model pairing a title with a list of CommonInfo entries, both set and read through
 * plain accessors.
 */
package com.aldevio.model;

import java.util.List;

public class DailyRecommendInfo extends ViewTypeInfo {
	private String title;
	private List<CommonInfo> items;
	public String getTitle() {
		return title;
	}
	public List<CommonInfo> getItems() {
		return items;
	}
	public void setTitle(String mTitle) {
		this.title = mTitle;
	}
	public void setItems(List<CommonInfo> mItems) {
		this.items = mItems;
	}


}
