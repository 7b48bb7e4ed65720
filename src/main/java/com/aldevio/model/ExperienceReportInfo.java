/*
 * CommonInfo subclass that holds a content string and a reply string with plain accessors.
 */
package com.aldevio.model;

public class ExperienceReportInfo extends CommonInfo {
	private String content;
	private String reply;

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
