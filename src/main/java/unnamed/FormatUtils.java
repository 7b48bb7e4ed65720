/*
 * Turns byte counts into short size strings with a B, K, M or G suffix, and elapsed milliseconds
 * into localized relative-time text from the application's string resources. Sizes are scaled by
 * integer division before the float step, so decimals are truncated rather than rounded.
 */
package unnamed;

import android.content.res.Resources;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 格式化工具类
 */
public class FormatUtils {

	public static String defaultText = "";

	/**
	 * 字符串拼接
	 */
	public static String splitter = "___###";
	public static String space = " ";
	
	private static SimpleDateFormat dateFormat;

	
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
	}

	/**
	 * 格式化字节大小，保留两位小数
	 * 
	 * @param size
	 *            软件的字节大小
	 * @return 字节数显示字符串
	 */
	public static String formatSize(long size) {
		// With trim false the DecimalFormat objects are never used, so fuzzy has no effect on this
		// result.
		return formatSizeOptions(size, false, true);
	}

	/**
	 * @param size
	 *            字节大小
	 * @param trim
	 *            MB 区间是否用 DecimalFormat 格式化
	 * @param fuzzy
	 *            DecimalFormat 是否保留小数位
	 * @return 格式化字节大小
	 */
	public static String formatSizeOptions(long size, boolean trim, boolean fuzzy) {
		DecimalFormat df = new DecimalFormat(fuzzy ? "#.00" : "#");
		DecimalFormat df1 = new DecimalFormat(fuzzy ? "#.0" : "#");
		String ret = "";
		if (size == 0) {
			// Zero is labelled in megabytes, giving "0M" rather than "0B".
			ret = String.valueOf(size + "M");
		} else if (size < 1024) {
			ret = String.valueOf(size + "B");
		} else if (size < 10 * 1024) {
			// Keeps two truncated decimals: 1536 bytes gives 153600 / 1024 = 150, then 150 /
			// 100.0F = 1.5, printed as "1.5K".
			ret = String.valueOf(100L * size / 1024 / 100.0F) + "K";
		} else if (size < 100 * 1024) {
			ret = String.valueOf(10L * size / 1024 / 10.0F) + "K";
		} else if (size < 1024 * 1024) {
			ret = String.valueOf(size / 1024) + "K";
		} else if (size < 10 * 1024 * 1024) {
			// For 1.5 MB (1572864 bytes) the value is 1.5F. With trim and fuzzy, "#.00" prints
			// "1.50M"; without trim, Float.toString prints "1.5M".
			ret = trim ? df.format(100L * size / 1024 / 1024 / 100.0F) + "M"
					: String.valueOf(100L * size / 1024 / 1024 / 100.0F) + "M";
		} else if (size < 100 * 1024 * 1024) {
			ret = trim ? df1.format(10L * size / 1024 / 1024 / 10.0F) + "M" : String.valueOf(10L * size / 1024 / 1024 / 10.0F) + "M";
		} else if (size < 1024 * 1024 * 1024) {
			ret = String.valueOf(size / 1024 / 1024) + "M";
		} else {
			ret = String.valueOf(100L * size / 1024 / 1024 / 1024 / 100.0F) + "G";
		}
		return ret;
	}

	/**
	 * 为null赋值''
	 * 
	 * @param str
	 * @return
	 */
	public static String nullToDefault(String str) {
		return str == null ? defaultText : str;
	}
	
	public static String formatRelativeTime(long sourceTime) {
		BBSApplication appInstance = BBSApplication.getAppInstance();
		Resources res = appInstance.getResources();
		// A sourceTime in the future gives a negative difference, which lands in the first branch.
		long currentTime = System.currentTimeMillis() - sourceTime; // 毫秒
		if (currentTime < 1000 * 60) {
			return res.getString(R.string.update_refresh_date_within_minute, currentTime / 1000);
		} else if (currentTime < 1000 * 60 * 60) {
			return res.getString(R.string.update_refresh_date_within_hour, currentTime / 1000 / 60);
		} else if (currentTime < 1000 * 60 * 60 * 24) {
			return res.getString(R.string.update_refresh_date_within_day, currentTime / 1000 / 60 / 60);
		} else if (currentTime < 1000 * 60 * 60 * 24 * 7) {
			return res.getString(R.string.update_refresh_date_within_week, currentTime / 1000 / 60 / 60 / 24);
		} else if (currentTime < 1000L * 60 * 60 * 24 * 30) {
			// This branch counts whole weeks and the next counts 30-day months, so 10 days reads
			// as 1 week.
			return res.getString(R.string.update_refresh_date_within_month, currentTime / 1000 / 60 / 60 / 24 / 7);
		} else if (currentTime < 1000L * 60 * 60 * 24 * 365) {
			return res.getString(R.string.update_refresh_date_within_year, currentTime / 1000 / 60 / 60 / 24 / 30);
		} else {
			return res.getString(R.string.update_refresh_date_more_year, currentTime / 1000 / 60 / 60 / 24 / 365);
		}
	}
}
