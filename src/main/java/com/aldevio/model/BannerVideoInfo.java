/*
 * View model for a banner that shows a picture and plays a video. It holds image and video URLs,
 * orientation, style and display type, plus the playback state a list needs to resume: progress,
 * duration, seeked, paused and whether the media player has loaded. It also keeps a VideoPlayer
 * reference and a reused flag. Twelve of these values cross a parcel; the player, reused flag,
 * play mode, display type and duration do not.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Logger;
import unnamed.VideoPlayer;

public class BannerVideoInfo extends ViewTypeInfo implements Parcelable {

    protected String imageUrl;
    private String image3GUrl;
    /**
     * Starts as an empty string rather than null, though the parcel constructor overwrites it with
     * whatever was written.
     */
    private String imageWifiUrl = "";
    private String title;
    private String videoUrl;
    private String videoId;
    private int orientation;
    private int progress;

    public int getDisplayType() {
	return displayType;
    }

    public void setDisplayType(int displayType) {
	this.displayType = displayType;
    }

    private int displayType;
    private int duration;
    private boolean seeked;
    private boolean mediaPlayerLoaded;
    private boolean paused;

    public VideoPlayer getPlayer() {
	return player;
    }

    private VideoPlayer player;
    private boolean reused = false;
    /**
     * Defaults to 1, and an object built from a parcel also gets 1 because this initializer runs
     * before the constructor body.
     */
    private int playMode = 1;
    private int style;

    public void setPlayMode(int playMode) {
	this.playMode = playMode;
    }

    public BannerVideoInfo() {
    }

    public String getImage3GUrl() {
	return image3GUrl;
    }

    public void setImage3GUrl(String image3GUrl) {
	this.image3GUrl = image3GUrl;
    }

    public String getImageWifiUrl() {
	return imageWifiUrl;
    }

    public void setImageWifiUrl(String imageWifiUrl) {
	this.imageWifiUrl = imageWifiUrl;
    }

    public String getTitle() {
	return title;
    }

    public String getVideoUrl() {
	return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
	this.videoUrl = videoUrl;
    }

    public void setPlayer(VideoPlayer player) {
	this.player = player;
    }

    public int getProgress() {
	return progress;
    }

    /**
     * Each call logs the new position, so frequent progress updates produce frequent log lines.
     */
    public void setProgress(int progress) {
	this.progress = progress;
	Logger.verbose("Update Progress setProgsVideo: pos=" + progress);
    }

    public void setSeeked(boolean isSeeked) {
	this.seeked = isSeeked;
    }

    public boolean isMediaPlayerLoaded() {
	return mediaPlayerLoaded;
    }

    public void setMediaPlayerLoaded(boolean mMediaPlayerLoaded) {
	this.mediaPlayerLoaded = mMediaPlayerLoaded;
    }

    public boolean isPaused() {
	return paused;
    }

    public void setPaused(boolean isPaused) {
	this.paused = isPaused;
    }

    public int getOrientation() {
	return orientation;
    }

    public void setOrientation(int orientation) {
	this.orientation = orientation;
    }

    public int getStyle() {
	return style;
    }

    public void setStyle(int style) {
	this.style = style;
    }

    public boolean isReused() {
	return reused;
    }

    public void setReused(boolean reused) {
	this.reused = reused;
    }

    public String getVideoId() {
	return videoId;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(imageUrl);
	dest.writeString(image3GUrl);
	dest.writeString(imageWifiUrl);
	dest.writeString(title);
	dest.writeString(videoUrl);
	dest.writeString(videoId);
	dest.writeInt(orientation);
	dest.writeInt(progress);
	dest.writeByte((byte) (seeked ? 0x01 : 0x00));
	dest.writeByte((byte) (mediaPlayerLoaded ? 0x01 : 0x00));
	dest.writeByte((byte) (paused ? 0x01 : 0x00));
	dest.writeInt(style);
    }

    public String getImageUrl() {
	return imageUrl;
    }

    public void setImageUrl(String imgUrl) {
	this.imageUrl = imgUrl;
    }

    public void setDuration(int duration) {
	this.duration = duration;
    }

    public static final Parcelable.Creator<BannerVideoInfo> CREATOR = new Parcelable.Creator<BannerVideoInfo>() {
	@Override
	public BannerVideoInfo createFromParcel(Parcel in) {
	    return new BannerVideoInfo(in);
	}

	@Override
	public BannerVideoInfo[] newArray(int size) {
	    return new BannerVideoInfo[size];
	}
    };

    /**
     * Reads the twelve values in write order. The player comes back null, reused comes back false,
     * and displayType and duration come back 0.
     */
    protected BannerVideoInfo(Parcel in) {
	imageUrl = in.readString();
	image3GUrl = in.readString();
	imageWifiUrl = in.readString();
	title = in.readString();
	videoUrl = in.readString();
	videoId = in.readString();
	orientation = in.readInt();
	progress = in.readInt();
	seeked = in.readByte() != 0;
	mediaPlayerLoaded = in.readByte() != 0;
	paused = in.readByte() != 0;
	style = in.readInt();
    }

    @Override
    public String toString() {
	// imageUrl, displayType, duration and playMode are not included.
	return "BannerVideoInfo{" +
		"mImage3GUrl='" + image3GUrl + '\'' +
		", mImageWifiUrl='" + imageWifiUrl + '\'' +
		", mTitle='" + title + '\'' +
		", mVideoUrl='" + videoUrl + '\'' +
		", mVideoId='" + videoId + '\'' +
		", orientation=" + orientation +
		", progsVideo=" + progress +
		", isSeeked=" + seeked +
		", mMediaPlayerLoaded=" + mediaPlayerLoaded +
		", isPaused=" + paused +
		", style=" + style +
		", mPlayer=" + player +
		", isReused=" + reused +
		'}';
    }
}
