/*
 * Base class for sortable app records. On top of AnzhiAppInfo it adds a pinyin head letter, an
 * AppState that starts at none, a second creation time and a selection flag.
 */
package com.priravan.download.lib.model;

public abstract class SortAppInfo extends AnzhiAppInfo {
	/**
	 * 拼音首字符
	 */
	protected String headLetter;

	/**
	 * 枚举状态
	 */
	public enum AppState {
		/** 空状态 */
		none,
		/** 相同 */
		same,
		/** 已损坏 */
		damaged, 
		/** 旧版应用 */
		oldVersion, 
		installed, 
		newVersion, 
		uninstalled
	};

	protected AppState appState = AppState.none;

	protected long createTime2;

	protected boolean selected = false;

	public String getHeadLetter() {
		return headLetter;
	}

	@Override
	public String toString() {
		// Prints createTime2 under the label mCreateTime and puts the superclass string after a
		// newline.
		return "SortAppInfo {" + 
				"headLetter=" + headLetter +
				", mCreateTime=" + createTime2 + 
				", appState=" + appState + 
				", isSelected=" + selected +
				"}\n" + 
				super.toString(); 
	}


}
