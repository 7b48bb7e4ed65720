/*
 * Caches one text payload in a file under the app cache directory. Two header lines, the creation
 * time and the lifetime in milliseconds, come before the data. save writes all three parts;
 * getCacheData reads them back and records the header in fields; isExpired uses those fields and
 * loads the file first if they are not current. The loaded flag ties the fields to the file: every
 * read and write clears it, and only a complete successful read sets it again.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 本地文件缓存的实现，缓存文件格式为：第一行创建时间，第二行缓存时长，其后为缓存内容。
 */
public class ExpiringFileCache implements CacheStore {

    /**
     * Null when no cache directory is available; every method then treats the cache as absent.
     */
    protected File  file;

    /**
     * Creation time from the file's first line, current only while loaded is true.
     */
    private long    timestamp;

    private long    duration;

    private boolean loaded;

    public ExpiringFileCache(Context context, String type) {
        String path = StoragePaths.getCachePath(context);
        if (path != null) {
            FileUtils.mkdirs(path); // 不要忘记创建文件夹，否则写入的时候，父目录没有创建，是无法写入文件的。
            file = new File(path + type); // 请注意：这里type已经是文件名了，在调用处注意把关
        } else {
            file = null;
        }
        loaded = false;
    }

    // 核心的读取缓存数据的方法
    @Override
    public String getCacheData() {
        String data = null; // 本地缓存文件读取的返回值
        // Cleared up front so that a failed read leaves the header fields marked as stale.
        loaded = false; // 设置缓存失效
        if (exists()) {
            StringBuilder sb = new StringBuilder(); // 构造一个StringBuilder
            BufferedReader br = null; // BufferedReader
            FileReader fr = null; // FileReader
            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                // readLine returns null at end of file, so a missing or non-numeric header line
                // makes parseLong throw NumberFormatException, and the file is deleted below.
                timestamp = Long.parseLong(br.readLine()); // 第一行是创建时间
                duration = Long.parseLong(br.readLine()); // 第二行是缓存时长
                char buffer[] = new char[1024]; // 1024个字符的读取缓冲区
                int count;
                while (-1 != (count = br.read(buffer))) {
                    sb.append(buffer, 0, count); // 只拼接本次实际读到的字符
                }
                data = sb.toString(); // 转化为内存中的String数据
                loaded = true;
            } catch (FileNotFoundException e) { // 文件没找到
                Logger.error(e);
            } catch (NumberFormatException e) {
                Logger.error(e);
                file.delete(); // 删除掉这个文件，避免下次一再这么干坏事
            } catch (IOException e) {
                Logger.error(e);
                file.delete(); // 删除掉这个文件，避免下次一再这么干坏事
            } finally {
                try { // 释放掉文件句柄；
                    if (br != null) {
                        br.close();
                    }
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return data;
    }

    @Override
    public boolean save(long createdAt, long duration, String data) {
        boolean success = false; // 是否写入成功
        loaded = false; // 文件将被改写，下次判断过期时重新读取
        if (exists() || createFile()) { // 文件存在或者文件创建成功
            FileWriter fw = null;
            BufferedWriter bw = null;
            try {
                // FileWriter truncates the file, so the previous payload is replaced rather than
                // appended to.
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw);
                bw.write(String.valueOf(createdAt));
                // The newline ends each header line so readLine in getCacheData can split it off;
                // the payload itself is written unchanged.
                bw.write('\n');
                bw.write(String.valueOf(duration));
                bw.write('\n');
                bw.write(data);
                bw.flush();
                success = true; // 如果写入不出错的话，返回写入成功标志
            } catch (IOException e) {
                Logger.error(e);
            } finally { // 释放掉文件句柄；
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (fw != null) {
                        fw.close();
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return success;
    }

    // 判断缓存系统中的文件是否存在
    @Override
    public boolean exists() {
        return file != null && file.exists() && file.isFile();
    }

    // 判断缓存系统的文件是否过期
    @Override
    public boolean isExpired() {
        boolean isExpired = true;
        if (exists()) {
            // 判断数据的合法性如果数据没有加载到内存中，则加载到内存中
            if (loaded == false) {
                // Reads the whole file to refresh timestamp and duration.
                getCacheData();
            }
            // Fresh only after creation and up to creation plus duration, inclusive: with
            // timestamp 1000 and duration 500, times 1001 to 1500 are fresh, while 1000 and 1501
            // count as expired.
            if (System.currentTimeMillis() > timestamp // 当前时间在缓存有效期内（毫秒）
                    && System.currentTimeMillis() <= timestamp + duration) {
                isExpired = false;
            }
        }
        return isExpired;
    }

    // 删除当前的数据文件
    @Override
    public boolean delete() {
        return file != null ? file.delete() : false;
    }

    /**
     * 创建缓存文件，出错时返回false
     */
    public boolean createFile() {
        boolean success = false;
        try {
            if (file != null) {
                // createNewFile returns false when the file already exists, which is why save
                // checks exists() before calling this.
                success = file.createNewFile();
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return success;
    }
}
