/*
 * Parcelable feedback record with id, email, category, content, attachment URL, rating, score,
 * reply, read flag, sort order and a thread type. Equality rests on the id alone.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackInfo implements Parcelable {

	private String feedbackId;
	private String email;
	private int category;
	private String content;
	private String attachmentUrl;
	private int rating;
	private int score;
	private String reply;
	private boolean read;
	private int sortOrder;
	// 2 for a feedback thread, 1 for a comment thread.
	private int type;


	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	/**
	 * Reads content, feedbackId, email, category, rating, score and sortOrder in the order
	 * writeToParcel writes them. attachmentUrl, reply, read and type come back as null, null,
	 * false and 0.
	 */
	public static final Creator<FeedbackInfo> CREATOR = new Creator<FeedbackInfo>() {
		@Override
		public FeedbackInfo createFromParcel(Parcel in) {
			FeedbackInfo info = new FeedbackInfo();
			info.content = in.readString();
			info.feedbackId = in.readString();
			info.email = in.readString();
			info.category = in.readInt();
			info.rating = in.readInt();
			info.score = in.readInt();
			info.sortOrder = in.readInt();
			return info;
		}

		@Override
		public FeedbackInfo[] newArray(int size) {
			return new FeedbackInfo[size];
		}
	};

	public String getAttachmentUrl() {
		return attachmentUrl;
	}
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Two records are equal when their ids match, whatever else differs. feedbackId must be
		// set on this object, while a null id on the other object simply compares unequal.
		return o instanceof FeedbackInfo ? feedbackId.equals(((FeedbackInfo) o).getFeedbackId()) : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(feedbackId);
		dest.writeString(email);
		dest.writeInt(category);
		dest.writeInt(rating);
		dest.writeInt(score);
		dest.writeInt(sortOrder);
	}
}
