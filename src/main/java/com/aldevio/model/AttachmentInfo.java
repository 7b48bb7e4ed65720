/*
 * Parcelable description of a file attached to a draft: its absolute path, file name, display size
 * text, title and an int type. It can be built from a draft attachment, which reads the file's
 * length from disk, or rebuilt from a parcel.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import unnamed.FormatUtils;

public class AttachmentInfo implements Parcelable {

    private String imgPath;
    private String fileName;
    private String fileSize;
    private String title;
    private int type = 0;

    /**
     * Reads fileName, imgPath, fileSize, type and title, the same order writeToParcel uses, which
     * is not the order the fields are declared in.
     */
    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
	@Override
	public AttachmentInfo createFromParcel(Parcel in) {
	    AttachmentInfo info = new AttachmentInfo();
	    info.setFileName( in.readString());
	    info.setImgPath( in.readString());
	    info.setFileSize( in.readString());
	    info.setType( in.readInt());
	    info.setTitle( in.readString());
	    return info;
	}

	@Override
	public AttachmentInfo[] newArray(int size) {
	    return new AttachmentInfo[size];
	}
    };
    public AttachmentInfo() {


    }

    /**
     * The path goes through File so that imgPath is absolute. File.length() gives 0 for a missing
     * file, so the size text is whatever formatSize makes of 0.
     */
    public AttachmentInfo(DraftInfo.DraftAttachment attachment) {
	File file = new File(attachment.getPath());
	this.imgPath = file.getAbsolutePath();
	this.type = attachment.getType();
	this.fileName = attachment.getFileName();
	this.title = attachment.getTitle();
	this.fileSize = FormatUtils.formatSize(file.length());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
	return imgPath;
    }

    public void setImgPath(String imgPath) {
	this.imgPath = imgPath;
    }

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public String getFileSize() {
	return fileSize;
    }

    public void setFileSize(String fileSize) {
	this.fileSize = fileSize;
    }

    @Override
    public String toString() {
	// Title and type are left out of this text.
	return "[imgPath:" + imgPath + ",fileName:" + fileName + ",fileSize:" + fileSize + "]";
    }

    @Override
    public int describeContents() {
	return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(getFileName());
	dest.writeString(getImgPath());
	dest.writeString(getFileSize());
	dest.writeInt(getType());
	dest.writeString(getTitle());
    }
}
