/*
 * Describes an installed app for a sorted list. It keeps its own copies of the app id and display
 * name alongside the parent's. compareTo and compareByName order entries by headLetter, ignoring
 * case. equals and hashCode both use only the label, so a hash-based set holds one entry per
 * label.
 */
package com.priravan.download.lib.model;

import android.content.pm.ApplicationInfo;

public class InstalledAppInfo extends SortAppInfo implements Comparable {
    private long installAppId;
    private int appLevel = 0;
    private long installTime;
    private int installedFrom;
    private ApplicationInfo applicationInfo;
    private String displayName;
    
    private boolean canLaunch;
    private long launchTimes;
    private boolean canMove;
    
    @Override
	public int compareTo(Object another) {
		// Casts the argument, so comparing with an object of another type throws
		// ClassCastException.
		return this.compareByName((InstalledAppInfo) another);
	}

    @Override
    public long getAppId() {
        // Returns the copy kept by setAppId below. That method also forwards the id to the parent,
        // so both values agree as long as ids go through it.
        return installAppId;
    }

    @Override
	public String getDefaultName() {
		// getDefaultName returns what setDisplayName last set.
		return displayName;
	}

    @Override
	public void setAppId(long appId) {
        this.installAppId = appId;
        super.setAppId(appId);
    }

    @Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		super.setDisplayName(displayName);
	}

    @Override
	public boolean equals(Object o) {
        if (o instanceof InstalledAppInfo) {
            // A null label never equals anything, even another null label; appId is ignored, and
            // hashCode hashes the label alone to match.
            if (this.label != null && this.label.equals(((InstalledAppInfo) o).getLabel())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
	public int hashCode() {
		// A null label hashes to 0. Like equals, this looks at the label only.
		return label == null ? 0 : label.hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
            sb.append("InstalledAppInfo {");
            sb.append("aid=").append(installAppId);
            sb.append(", installTime=").append(installTime);
            sb.append(", appLevel=").append(appLevel);
            sb.append(", installedFrom=").append(installedFrom);
            sb.append(", applicationInfo=").append(applicationInfo);
            sb.append(", signature=").append(displayName);
            sb.append(", canLaunch=").append(canLaunch);
            sb.append(", launchTimes=").append(launchTimes);
            sb.append(", canMove=").append(canMove);
            // The parent's toString is appended after a newline.
            sb.append("}\n").append(super.toString());
		return sb.toString();
	}

    public int compareByName(InstalledAppInfo another) {
        // Case-insensitive, so "a" and "A" compare as 0.
        return this.headLetter.compareToIgnoreCase(another.getHeadLetter());
    }

}
