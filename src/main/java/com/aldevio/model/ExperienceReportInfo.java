package com.aldevio.model;

public class ExperienceReportInfo extends CommonInfo {
	private String content;
	private String reply;

	public String getContent() {
		return content;
	}

	@Override
	public String getReply() {
		return reply;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void setReply(String reply) {
		this.reply = reply;
	}

}
