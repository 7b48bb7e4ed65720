package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Static information about the device: phone and SIM identity, network addresses, storage space,
 * CPU, system properties and APK signatures. Values that need a permission the app lacks come back
 * empty.
 */
public class DeviceInfo {

    private static TelephonyManager telephony(Context context) {
        // Null on devices without a telephony service; every caller checks for it.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return the IMEI/MEID, or "" when unavailable
     */
    public static String getDeviceId(Context context) {
        // Without the phone-state permission these telephony getters throw SecurityException,
        // which ends up here as "".
        try {
            TelephonyManager tm = telephony(context);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * @return the IMEI, else the Android id, else ""; never null
     */
    public static String getDeviceKey(Context context) {
        String key = getDeviceId(context);
        // An empty device id falls back to ANDROID_ID. If that lookup fails, key stays as it was.
        if (StringUtils.isEmpty(key, true)) {
            try {
                key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // ANDROID_ID can be null, so the result is turned into "".
        return key != null ? key : "";
    }

    /**
     * @return the subscriber id of the SIM, or "" when unavailable
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * @return the SIM serial number, or "" when unavailable
     */
    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String iccid = tm != null ? tm.getSimSerialNumber() : null;
            return iccid != null ? iccid : "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * @return the line 1 number, or "" when unavailable
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String number = tm != null ? tm.getLine1Number() : null;
            return number != null ? number : "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * @return the MAC address reported by the Wi-Fi service, or null
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * @return the hardware address of wlan0 (or eth0), else the Wi-Fi service's, else ""
     */
    public static String getMacAddress(Context context) {
        try {
            // Every interface is searched for wlan0 before any is searched for eth0, so the order
            // of names, not of interfaces, sets the preference.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (String name : new String[] {"wlan0", "eth0"}) {
                for (NetworkInterface ni : interfaces) {
                    // Can be null, for example for loopback, so it is checked before use.
                    byte[] address = ni.getHardwareAddress();
                    if (name.equalsIgnoreCase(ni.getName()) && address != null && address.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : address) {
                            if (mac.length() > 0) {
                                mac.append(':');
                            }
                            // Each byte becomes two lowercase hex digits, e.g. bytes 0x0A and 0xFF
                            // give "0a:ff".
                            mac.append(String.format("%02x", b & 0xff));
                        }
                        return mac.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including getNetworkInterfaces returning null (Collections.list then
            // throws), falls through to the Wi-Fi service.
            Logger.error(e);
        }
        String mac = getWifiMacAddress(context);
        // Never null: "" when neither source gives an address.
        return mac != null ? mac : "";
    }

    /**
     * @return bytes available to the app on the file system holding path (the nearest existing
     *         parent is used), or 0
     */
    public static long getAvailableSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        // StatFs needs a path that exists. For "/sdcard/a/b" with only "/sdcard" present,
        // "/sdcard" is measured; a path with no existing ancestor gives 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(file.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The long getters exist from API 18. Below that, the block count is cast to long
                // before multiplying, so sizes past 2 GB do not overflow int.
                return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            Logger.error(e);
            return 0L;
        }
    }

    public static long getAvailableSpace(String path) {
        // Same value as getAvailableSize.
        return getAvailableSize(path);
    }

    public static long getFreeSpace(String path) {
        // Same value as getAvailableSize: space available to the app, not raw free blocks.
        return getAvailableSize(path);
    }

    public static boolean isSdCardWritable() {
        // MEDIA_MOUNTED excludes read-only mounts; canWrite also checks the directory itself.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * @return bytes available on the mounted external storage, or 0
     */
    public static long getSdCardAvailableSize() {
        // Read-only or unmounted storage gives 0.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0L;
        }
        return getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * @return the value of the system property (android.os.SystemProperties), or ""
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; any failure
            // returns "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, key);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * @return the supported ABIs, most preferred first, joined by ","
     */
    public static String getAbi() {
        // Before API 21 only the two legacy fields exist. CPU_ABI2 may be empty, and empty entries
        // are skipped.
        String[] abis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS
                : new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        if (abis == null || abis.length == 0) {
            return Build.CPU_ABI;
        }
        StringBuilder joined = new StringBuilder();
        for (String abi : abis) {
            if (StringUtils.isEmpty(abi)) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(abi);
        }
        // e.g. {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
        return joined.toString();
    }

    /**
     * @return the number of CPU cores (/sys/devices/system/cpu/cpuN)
     */
    public static int getProcessorCount() {
        File[] cpus = new File("/sys/devices/system/cpu").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                // Only entries named cpu followed by digits count; other entries in the directory,
                // such as cpufreq, are skipped.
                if (cpu.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // If the directory cannot be listed or nothing matches, the runtime's count is used, so
        // the result is at least 1.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return the "Processor" (or "model name") of /proc/cpuinfo, or ""
     */
    public static String getCpuName() {
        String name = readCpuInfo("Processor");
        if (StringUtils.isEmpty(name)) {
            name = readCpuInfo("model name");
        }
        // Never null: readCpuInfo returns "" when nothing matches.
        return name;
    }

    /**
     * @return the "Hardware" of /proc/cpuinfo, else Build.HARDWARE
     */
    public static String getHardwareInfo() {
        String hardware = readCpuInfo("Hardware");
        return StringUtils.isEmpty(hardware) ? Build.HARDWARE : hardware;
    }

    /**
     * @return the value of the first /proc/cpuinfo line whose name is field, or ""
     */
    private static String readCpuInfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines without a name. Names are trimmed and compared ignoring
                // case, e.g. "model name\t: X" matches "model name".
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    // Only the first match is returned; later lines, such as those of other cores,
                    // are not read.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return "";
    }

    /**
     * @return the signing certificate of the APK at apkPath in hex, or null
     */
    public static String getApkSignature(String apkPath) {
        byte[] certificate = readCertificate(apkPath);
        return certificate != null ? toHex(certificate) : null;
    }

    /**
     * @return the MD5 of the signing certificate of the APK at apkPath in hex, or null; two APKs
     *         signed with the same key give the same value
     */
    public static String getSignature(String apkPath) {
        byte[] certificate = readCertificate(apkPath);
        if (certificate == null) {
            return null;
        }
        try {
            // MD5 gives 16 bytes, i.e. 32 hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(certificate));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The JAR entry has to be read to the end before its certificates are known.
     */
    private static byte[] readCertificate(String apkPath) {
        // A null path, a missing manifest entry or any read failure gives null.
        if (apkPath == null) {
            return null;
        }
        JarFile jar = null;
        try {
            jar = new JarFile(apkPath);
            // Only this one entry's signer is read and taken as the APK's.
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry == null) {
                return null;
            }
            InputStream in = jar.getInputStream(entry);
            byte[] buffer = new byte[8192];
            // The data itself is discarded; getCertificates returns null until the entry has been
            // read fully.
            while (in.read(buffer) != -1) {
                // read to the end
            }
            in.close();
            Certificate[] certificates = entry.getCertificates();
            // Only the first certificate is used. An APK without JAR signing has none here and
            // gives null.
            return certificates != null && certificates.length > 0 ? certificates[0].getEncoded() : null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            // Closed in every case, including when the entry is missing or reading fails.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask keeps negative bytes from printing as eight hex digits, e.g. byte -1 gives
            // "ff" instead of "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String formatCurrentTime(String pattern) {
        // A new formatter on each call, so concurrent callers share no SimpleDateFormat. It uses
        // the default locale and time zone, and an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static boolean supportsTranslucentStatus() {
        // The translucent status bar is available from API 19 (KitKat).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
