/*
 * Tracks one download task: its URL, byte counters, status and pause/pending flags, file location,
 * error and header logs, and two speed gauges. Byte counts passed to addDownloadedBytes feed both
 * gauges. SpeedTimer gives an average over completed start/stop intervals, and SpeedMeter gives a
 * smoothed recent rate each time getProgressText is polled. setStatus restarts the meter when the
 * status changes to 1. The object is parceled field by field, but the gauges, logs, selection
 * flag, thread count and session tag are not carried.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.ErrorDetail;
import unnamed.Logger;

public class AnzhiDownloadInfo extends AnzhiBaseAppInfo implements Parcelable, Cloneable {
	 private long startPosition;
	 private String url;
	 private boolean resumable;
	private long contentLength;
	// Number of bytes downloaded so far
	private long currentBytes;
	private long beginBytes;
	private long lastBytes;
	// Whether the total size of the file is known.
	private boolean sizeKnown = false;
	private long totalBytes;
	private String filePath;
	 private int status;
	 // finished or not
	 private boolean finished;

	    // timer for the average download speed in kb/s
	    private SpeedTimer speedTimer = new SpeedTimer();
	    // speed averaged over a sliding window of recent samples
	    private SpeedMeter progressMeter =new SpeedMeter();
	    
	 // retry counter
	 private int retryCount;
	 // started or not
	private boolean started = false;
	// paused or not
    private boolean paused;
	// is this task waiting for downloading or not
    private boolean pending = false;
    private boolean selected = false;
    private String tempPath;
    
    // detailed error info for logging 
    private String [][] errorInfos;
    /**
     * Index of the last filled row in errorInfos. It is set to -1 when the array is created, and
     * only addErrorInfo advances it.
     */
    private int errorIndex;
    private String [][] headerInfos;
    private int headerIndex;
    // statistical information
    private String [] statsInfo;
    private int threadCount;
    private String fileName;
    private String checksum;
    private String sessionTag;
 // impl for order-by 
 	private int sortOrder2 = 0;
 	/**
 	 * Read and written through the overridden getLimit and setLimit, so for download records those
 	 * accessors never touch the inherited limit field. sortOrder2 works the same way for sort
 	 * order.
 	 */
 	private int limit2 = Integer.MAX_VALUE;


    /////////////CREATROR//////////////////
    
    public static final Parcelable.Creator<AnzhiDownloadInfo> CREATOR 
    				= new Parcelable.Creator<AnzhiDownloadInfo>(){
		@Override
		public AnzhiDownloadInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AnzhiDownloadInfo[] newArray(int size) {
			return createArray(size);
		}
		
		// status is assigned straight to the field, bypassing setStatus, so unparceling never
		// resets the speed meter.
		private AnzhiDownloadInfo readFromParcel(Parcel in){
			AnzhiDownloadInfo downloadInfo = new AnzhiDownloadInfo();
			downloadInfo.setAppName(in.readString());
			downloadInfo.setLabel(in.readString());
			downloadInfo.setVersionCode(in.readInt());
			downloadInfo.setIconUrl(in.readString());
			downloadInfo.setCreateTime(in.readLong());
			downloadInfo.startPosition = in.readLong();
			downloadInfo.url = in.readString();
			downloadInfo.status = in.readInt();
			downloadInfo.contentLength = in.readLong();
			downloadInfo.summary = in.readString();
			downloadInfo.currentBytes = in.readLong();
			downloadInfo.beginBytes = in.readLong();
			downloadInfo.lastBytes = in.readLong();
			downloadInfo.resumable = in.readByte() == 1;
			downloadInfo.started = in.readByte() == 1;
			downloadInfo.fileName = in.readString();
			downloadInfo.finished = in.readByte() == 1;
			downloadInfo.sizeKnown = in.readByte() == 1;
			downloadInfo.totalBytes = in.readLong();
			downloadInfo.filePath = in.readString();
			downloadInfo.paused = in.readByte() == 1;
			downloadInfo.sortOrder2 = in.readInt();
			downloadInfo.limit2 = in.readInt();
			downloadInfo.retryCount = in.readInt();
			downloadInfo.pending = in.readByte() == 1;
			downloadInfo.tempPath = in.readString();
			downloadInfo.checksum = in.readString();
			return downloadInfo;
		}
		
		private AnzhiDownloadInfo[] createArray(int size){
			return new AnzhiDownloadInfo[size];
		}
	};
    
    /////////////clone/////////////////
    @Override
	public Object clone(){
		// Delegates to copy(), so callers never see CloneNotSupportedException; on failure they
		// get a blank instance instead.
		return copy();
	}

	public boolean isSelected() {
		return selected;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	///////////////GETTER//////////////
	public long getStartPosition() {
		return startPosition;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}
	
	public long getCurrentBytes() {
		return currentBytes;
	}

	public long getBeginBytes() {
		return beginBytes;
	}

	public long getLastBytes() {
		return lastBytes;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public boolean hasErrorInfos() {
		return (errorInfos != null);
	}

	public String getSpeedText(){
		return speedTimer.getSpeedText();
	}

	public String getProgressText(){
		return progressMeter.getSpeedText();
	}
	public boolean isStarted() {
		return started;
	}

	public long getRemainingBytes() {
		// When sizeKnown is false, createTime takes the place of the total. For example, sizeKnown
		// false, createTime 5000 and currentBytes 2000 give 3000.
		return (sizeKnown ? getTotalBytes() : getCreateTime()) - getCurrentBytes();
	}
	
	public long getTotalSize() {
		// Same choice as getRemainingBytes: totalBytes when sizeKnown is true, otherwise
		// createTime.
		return sizeKnown ? totalBytes : createTime;
	}

	public boolean isSizeKnown() {
		return sizeKnown;
	}
	
	public long getTotalBytes(){
		return totalBytes;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getChecksum() {
		return checksum;
	}

	public String[][] getErrorInfos() {
		return errorInfos;
	}

	public String[] getStatsInfo() {
		return statsInfo;
	}

	public String getFileName() {
		return fileName;
	}
	
	public int getRetryCount() {
		return retryCount;
	}

	public boolean isPaused() {
		return paused;
	}
	/////////////////SETTER///////////////////////
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStatus(int status) {
		// Only a real change of value triggers the reset, so setting status 1 repeatedly does not
		// zero the meter on every call.
		if (this.status != status) {
            // switching to status 1 restarts the progress meter
            if (status == 1) {
				// The reset stops the meter, empties its sample history and clears its byte
				// counts.
				resetSpeedMeter();
            }
        }
		this.status = status;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSizeKnown(boolean sizeKnown) {
		this.sizeKnown = sizeKnown;
	}

	@Override
	public void setLimit(int limit) {
		// Stores into limit2, not the base limit field, to match getLimit below.
		this.limit2 = limit;
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setCurrentBytes(long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public void setBeginBytes(long beginBytes) {
		this.beginBytes = beginBytes;
	}

	public void setLastBytes(long lastBytes) {
		this.lastBytes = lastBytes;
	}

	@Override
	public int getSortOrder() {
		return sortOrder2;
	}


	@Override
	public int getLimit() {
		return limit2;
	}

	@Override
	public void setSortOrder(int sortOrder) {
		this.sortOrder2 = sortOrder;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public synchronized void addDownloadedBytes(long bytes) {
		// Synchronized on this object so that increments from several threads are not lost. Each
		// chunk counts toward both gauges.
		speedTimer.downloadedBytes += bytes;
		progressMeter.windowBytes += bytes;
	}
	
	public void startSpeedTimer(){
		// Each call overwrites startTime. Time only adds into costTime when stopSpeedTimer
		// follows, so the speed text covers completed start–stop spans.
		speedTimer.start();
	}
	
	public boolean isSpeedTimerRunning(){
		return speedTimer.isRunning();
	}
	
	public  void resetSpeedTimer(){
		speedTimer.reset();
	}	
	
	public void stopSpeedTimer(){
		// Stopping a timer that is not running resets it, discarding the bytes and time gathered
		// so far.
		speedTimer.stop();
	}
	
	public void resetSpeedMeter(){
		progressMeter.reset();
	}
	
	public void startSpeedMeter(){
		progressMeter.start();
	}

	public boolean isPending() {
		return pending;
	}

	public  AnzhiDownloadInfo copy() {
        AnzhiDownloadInfo info = null;
        try {
            info = (AnzhiDownloadInfo) super.clone();
        } catch (Exception e) {
            // On any exception it logs and falls back to a new empty instance, so the method never
            // returns null.
            Logger.error(e);
            info = new AnzhiDownloadInfo();
        }

        return info;
    }
	
	public void copyFrom(AnzhiDownloadInfo other){
		// Copies identity, location and size fields only. Byte counters, the paused and pending
		// flags, the logs and the speed gauges keep this object's own values.
		this.createTime = other.createTime;
		this.contentLength = other.contentLength;
		this.status = other.status;
		this.url = other.url;
		this.startPosition = other.startPosition;
		this.resumable = other.resumable;
		
		this.appName = other.appName;
		this.label = other.label;
		this.iconUrl = other.iconUrl;
		this.versionCode = other.versionCode;
		
		this.sizeKnown = other.sizeKnown;
		this.totalBytes = other.totalBytes;
		this.filePath = other.filePath;
	}

	/**
	 * Builds a download record from an app record. Besides the shared fields, it maps appId to
	 * startPosition, packageName to url, versionName to fileName, isUpdatable to sizeKnown,
	 * updateTime to totalBytes, md5 to filePath, localSupport to paused, sourceType to retryCount,
	 * isPaid to pending and extra to checksum.
	 */
	public static AnzhiDownloadInfo fromAppInfo(AnzhiAppInfo appInfo) {

        AnzhiDownloadInfo itemInfo = new AnzhiDownloadInfo();
        itemInfo.setAppName(appInfo.getAppName());
        itemInfo.setCreateTime(appInfo.getCreateTime());
        itemInfo.setIconUrl(appInfo.getIconUrl());
        itemInfo.setVersionCode(appInfo.getVersionCode());
        itemInfo.setLabel(appInfo.getLabel());
        itemInfo.setStartPosition(appInfo.getAppId());
        itemInfo.setUrl(appInfo.getPackageName());
        itemInfo.setFileName(appInfo.getVersionName());
        itemInfo.setSizeKnown(appInfo.isUpdatable());
        itemInfo.setTotalBytes(appInfo.getUpdateTime());
        itemInfo.setFilePath(appInfo.getMd5());
        // These calls hit this class's overrides, so the values land in sortOrder2 and limit2.
        itemInfo.setSortOrder(appInfo.getSortOrder());
        itemInfo.setLimit(appInfo.getLimit());
        itemInfo.setPaused(appInfo.isLocalSupport());
        itemInfo.setRetryCount(appInfo.getSourceType());
        itemInfo.setPending(appInfo.isPaid());
        itemInfo.setChecksum(appInfo.getExtra());
        return itemInfo;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must keep the same order as readFromParcel in CREATOR. Booleans are written as single
		// bytes, 1 or 0.
		dest.writeString(appName);
		dest.writeString(label);
		dest.writeInt(versionCode);
		dest.writeString(iconUrl);
		dest.writeLong(createTime);
		dest.writeLong(this.startPosition);
		dest.writeString(this.url);
		dest.writeInt(this.status);
		dest.writeLong(this.contentLength);
		dest.writeString(summary);
		dest.writeLong(this.currentBytes);
		dest.writeLong(this.beginBytes);
		dest.writeLong(this.lastBytes);
		dest.writeByte(resumable ? (byte) 1 : 0);
		dest.writeByte(started ? (byte) 1 : 0);
		dest.writeString(fileName);
		dest.writeByte(finished ? (byte) 1 : 0);
		dest.writeByte(sizeKnown ? (byte) 1 : 0);
		
		dest.writeLong(totalBytes);
		dest.writeString(filePath);
		dest.writeByte(paused ? (byte) 1 : 0);
		dest.writeInt(sortOrder2);
		dest.writeInt(limit2);
		dest.writeInt(retryCount);
		dest.writeByte(pending ? (byte) 1 : 0);
		dest.writeString(tempPath);
		dest.writeString(checksum);
	}
	
	
	/**
	 * Overall average rate. downloadedBytes grows until reset, and costTime sums completed
	 * start–stop spans, so speedKb = (bytes / 1024) / (ms / 1000). For example, 512000 bytes over
	 * 10000 ms gives 500 / 10 = 50, shown as "50 kb/s".
	 */
	static class SpeedTimer {
		static DecimalFormat format = new DecimalFormat("#.##");
		double speedKb = 0;
		// download received bytes
		long downloadedBytes = 0;
		// timer in pause state
		long pausedTime = 0;
		// timer running state
		long startTime = 0;
		long stopTime = 0;
		// total time
		long costTime = 0;

		// timer running flag
		boolean running = false;

		private SpeedTimer() {
		}

		void start() {
			startTime = System.currentTimeMillis();
			running = true;
		}

		void stop() {
			// Only a running timer adds its span to costTime. A stop without a prior start wipes
			// the timer instead.
			if (running) 
			{
				stopTime = System.currentTimeMillis();
				accumulateCost();
				running = false;
			}
			else 
			{
				Logger.warn("Did not call start, reset times!");
				reset();
			}
		}

		boolean isRunning() {
			return running;
		}

		void reset() {
			// Clears bytes and times. speedKb keeps its old value until the next computeSpeed
			// overwrites it.
			running = false;
			costTime = 0;
			stopTime = 0;
			startTime = 0;
			downloadedBytes = 0;
		}

		// speed in kb/s
		void computeSpeed() {
			Logger.debug("mDownloadedBytes:" + downloadedBytes + "\tmCostTimes:"
					+ costTime);
			speedKb = (downloadedBytes / 1024.0D)
					/ (costTime / 1000.0D);
		}

		void accumulateCost() {
			costTime += (stopTime - startTime);
		}

		String getSpeedText() {
			computeSpeed();
			return format.format(speedKb) + " kb/s";
		}
	}

	/**
	 * Recent rate. Each getSpeedText poll closes the current window, turns its bytes into a sample
	 * and reports the mean of the last few samples.
	 */
	static class SpeedMeter {
		// speed in byte / 1000ms
		double speed = 0;
		// bytes of the current start-stop window, reset by start()
		long windowBytes = 0;
		// download received bytes
		long totalBytes = 0;
		// timer running state
		long startTime = 0;
		long endTime = 0;
		long elapsedTime = 0;

		// timer running flag
		boolean running = false;

		double averageSpeed = 0D;

		ArrayList<Double> speedSamples = new ArrayList<Double>();

		double speedSum = 0;

		private static DecimalFormat intFormat = new DecimalFormat("##");

		private static DecimalFormat decimalFormat = new DecimalFormat("##.#");

		private SpeedMeter() {
		}

		public void start() {
			this.startTime = System.currentTimeMillis();
			this.windowBytes = 0;
			running = true;
		}

		public void stop() {
			if (running) {
				this.endTime = System.currentTimeMillis();
				computeElapsed();
				running = false;
			} else {
				Logger.warn("Did not call start, reset times!");
				endTime = 0;
				startTime = 0;
				speed = 0;
				averageSpeed = 0;
			}
		}

		public void reset() {
			endTime = 0;
			startTime = 0;
			speed = 0;
			averageSpeed = 0;
			totalBytes = 0;
			windowBytes = 0;
			speedSamples.clear();
			running = false;
		}

		// speed in bytes per second
		public void computeSpeed() {
			// Zero elapsed time or zero bytes yields 0 instead of dividing. For example, 2048
			// bytes over 1000 ms gives 2048 B/s.
			if ((elapsedTime > 0) && (windowBytes > 0)) {
				speed = windowBytes / (elapsedTime / 1000D);
			} else {
				speed = 0;
			}
		}

		public void computeElapsed() {
			this.elapsedTime = (endTime - startTime);
		}

		public String getSpeedText() {
			speedSum = 0D;
			stop();
			// A window of 500 ms or less is not sampled. The meter is marked running again without
			// moving startTime, so the window keeps growing and speed keeps its last averaged
			// value.
			if (elapsedTime > 500) {
				computeSpeed();

				// Restarting zeroes windowBytes, so the next window counts only new bytes.
				start();
				// Trimming to five before adding keeps at most six samples, and the reported speed
				// is their plain mean. For example, samples 1000 and 3000 give 2000 B/s.
				while (speedSamples.size() > 5) {
					speedSamples.remove(0);
				}
				speedSamples.add(Double.valueOf(speed));
				for (Double temp : speedSamples) {
					speedSum += temp.doubleValue();
				}
				int i = speedSamples.size();
				speed = speedSum / i;
			} else {
				running = true;
			}

			// derivate the speed text
			if (speed < 1024D) {
				return intFormat.format(speed) + "B/s";
			}
			if (speed < 1048576D) {
				// Kilobytes are truncated by a ten-bit shift: 2500 B/s becomes 2 and prints
				// "2K/s". Megabytes and gigabytes keep one decimal.
				return intFormat.format((int) speed >> 10) + "K/s";
			}
			if (speed < 1073741824D) {
				return decimalFormat.format(speed / 1048576D) + "M/s";
			}
			return decimalFormat.format(speed / 1073741824D) + "G/s";
		}
	}

	public void fillStatsInfo(String statTag, String error, ErrorDetail detail) {
		// Slot layout: 0 tag, 1 contentLength, 2 error, 3 and 4 detail message and code, 5 total
		// size (createTime when the size is unknown). Each call overwrites the same array. detail
		// is read without a check, so it must be non-null.
		if (statsInfo == null) {
			statsInfo = new String[6];
		}
		statsInfo[0] = statTag;
		statsInfo[1] = String.valueOf(contentLength);
		statsInfo[2] = error;
		statsInfo[3] = detail.getMessage();
		statsInfo[4] = String.valueOf(detail.getCode());
		statsInfo[5] = String.valueOf(sizeKnown ? getTotalBytes() : getCreateTime());
	}

	public void addSimpleErrorInfo(String requestTag, ErrorDetail detail) {
		// Records a row with requestCount -1 and an empty error tag.
		addErrorInfo(-1, requestTag, "", detail);
	}

	public synchronized void addErrorInfo(int requestCount, String headerTag,
			String errorTag, ErrorDetail detail) {
		// The log holds six rows. errorIndex starts at -1 and is advanced before each store, so
		// rows fill slots 0 through 5.
		if (this.errorInfos == null) {
			this.errorInfos = new String[][] { null, null, null, null, null,
					null };
			this.errorIndex = -1;
		} 

		// Once slot 5 is filled the index is 5, and every later error is dropped with a warning.
		// Earlier rows are never overwritten.
		boolean noMoreItems = (errorIndex >= errorInfos.length - 1);
		if (noMoreItems) {
			Logger.warn(" the error info array is full!");
			return;
		}

		// Row layout: 0 request count, 1 header tag, 2 file name, 3 current bytes, 4 total size, 5
		// and 6 always "-1", 7 begin bytes, 8 last bytes, 9 error tag, 10–12 detail type, message
		// and code (empty strings without a detail), 13 session tag.
		String[] items = new String[14];
		items[0] = String.valueOf(requestCount);
		items[1] = headerTag;
		items[2] = getFileName();
		items[3] = String.valueOf(currentBytes);
		items[4] = String.valueOf(getTotalSize());
		items[5] = String.valueOf(-1);
		items[6] = String.valueOf(-1);
		items[7] = String.valueOf(this.beginBytes);
		items[8] = String.valueOf(this.lastBytes);
		items[9] = errorTag;
		if (detail != null) {
			items[10] = detail.getType();
			items[11] = detail.getMessage();
			items[12] = String.valueOf(detail.getCode());
		} else {
			items[10] = "";
			items[11] = "";
			items[12] = "";
		}
		items[13] = this.sessionTag;
		++errorIndex;

		if (errorIndex < errorInfos.length) {
			this.errorInfos[errorIndex] = items;
		}

	}

	public synchronized void addHeaderInfo(int requestCount, String headerTag) {
		if (this.headerInfos == null) {
			// 0: requestCount
			// 1: downloadTag: getFileName()
			// 2: headerTag
			this.headerInfos = new String[][] { null, null, null, null, null,
					null };
			this.headerIndex = -1;
		}

		// Same six-row cap and -1 starting index as the error log; the seventh and later headers
		// are dropped with a warning.
		boolean noMoreItems = (headerIndex >= headerInfos.length - 1);
		if (noMoreItems) {
			Logger.warn(" the header info array is full!");
			return;
		}

		String[] items = new String[3];
		items[0] = String.valueOf(requestCount);
		items[1] = getFileName();
		items[2] = headerTag;
		++headerIndex;

		if (headerIndex < headerInfos.length) {
			this.headerInfos[headerIndex] = items;
		}
	}
}
