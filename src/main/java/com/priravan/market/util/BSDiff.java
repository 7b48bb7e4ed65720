/*
 * Rebuilds a new APK from an old APK and a binary diff file through a native bspatch routine. The
 * singleton constructor tries once to load libbspatch_az.so from the app's data lib folder and
 * records whether it succeeded. patch refuses to run unless that load succeeded.
 */
package com.priravan.market.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import unnamed.Logger;

public class BSDiff {
	private static BSDiff instance;
	private boolean nativeLoaded = false;
	

	/**
	 * Any failure here, including a missing library file, leaves nativeLoaded false instead of
	 * throwing, so the problem only surfaces when patch is called.
	 */
	private BSDiff(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			File libBaseDir = new File(info.applicationInfo.dataDir, "lib");
	        final File soFile = new File(libBaseDir.getAbsolutePath() + "/libbspatch_az.so");
	        if(soFile.exists()) {
	        	System.load(soFile.getAbsolutePath());
	    		nativeLoaded  = true;
	        } else {
	        	Logger.error(soFile+" is not exists!!");
	        }

		} catch (Throwable e) {
			nativeLoaded = false;
			Logger.logThrowable(e);
		}
	}

	public static BSDiff getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance
		// whatever context they pass.
		if(instance ==null)
			instance = new BSDiff(context);
		return instance;
	}

	/*
	 * @param oldApkPath 老apk路径
	 * @param newApkPath 新apk路径（合并之后产生的路径）
	 * @param patchPath	差量文件路径
	 */
	public void patch(String oldApkPath, String newApkPath, String patchPath) throws Exception {
		Logger.debug("sNativeLoaded "+nativeLoaded);
		if(!nativeLoaded) {
			throw new Exception("Failed to load native bspatch lib!");
		}
		try {
			Logger.logBegin("");
			int ret = bspatch(new String[]{oldApkPath,newApkPath, patchPath});
			if (ret != 0) {
				throw new Exception("Native patch failed, code " + ret);
			}
			Logger.logEnd("Native Patch Over!");
		} catch (Throwable e) {
			Logger.logThrowable(e);
			// The exception for a nonzero return code thrown above is also caught here, so callers
			// always receive "Native patch failed" with the specific cause attached.
			throw new Exception("Native patch failed", e);
		}
	}
	/**
	 * 差量包合并的本地实现
	 * 
	 * @param argv 依次为 oldApkPath newApkPath patchPath
	 */
	public native static int bspatch(String[] argv);

}
