/*
 * Singleton HTTP helper for the user-centre calls. postRequest encrypts a body with the app secret
 * and posts it through a proxy-aware client with retries, returning the body text only on HTTP
 * 200. The two image methods share an on-disk cache under ucenter_cache on external storage, keyed
 * by the URL's hashCode. downloadImage fills that cache, and loadLocalBitmap only reads it.
 * fetchCaptcha posts to a captcha URL and returns both the decoded image and the _vcode_ cookie
 * value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApiClient {

    private Context context;

    private static ApiClient instance;

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance. The context from the first call
     * is kept and later contexts are ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * 
     * 发送http post请求
     * 
     * @param appKey
     *            String
     * @param appSecret
     *            String
     * @param url
     *            String
     * @return String
     */
    public String postRequest(String postString, String appKey,
            String appSecret, String url, RequestTracker tracker) {
        // Stays null for every failure path: encryption error, no response, a non-200 status, or
        // an error reading the body.
        String temp = null;
        try {
            HttpPost request = new HttpPost(url);
            // Only the app key travels as a header; appSecret is used here solely as the key
            // passed to Crypto.encrypt.
            request.addHeader("appkey", appKey);
            Logger.verbose("request =================>> " + url);

            Logger.verbose("URL=" + url);

            Logger.verbose("request <<================= " + url);
            StringEntity myEntity = null;
            
            try {
                // Any encryption exception returns null at once, before a client is created or a
                // request is sent.
                String separator = Crypto.encrypt(postString, appSecret);
                myEntity = new StringEntity(separator, "UTF-8");
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
            
            request.setEntity(myEntity);
            // Creating the client can throw ApiException; the outer catch logs it and the method
            // returns null.
            ProxyHttpClient client = ProxyHttpClient.create(context);

            HttpResponse response = null;
            try {
                // The tracker is optional; when present it receives the request before execution
                // starts.
                if (tracker != null) {
                    tracker.trackRequest(request);
                }
                // executeWithRetry can return null after its attempts, and any exception it throws
                // is logged here. Either way response stays null and nothing is read.
                response = client.executeWithRetry(request);
            } catch (Exception e) {
                Logger.error(e);
            }

            if (response != null && response.getStatusLine() != null) {
                int httpCode = response.getStatusLine().getStatusCode();
                Logger.error("httpCode = " + httpCode + ", url = " + url);
                Logger.error("httpCode = " + httpCode);

                // Only 200 reads the body. A 500, for example, is logged and the method returns
                // null.
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    try {
                        temp = EntityUtils.toString(response.getEntity());
                        Logger.verbose("response =================>> " + url);

                        Logger.verbose("response <<================= " + url);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return temp;
    }

    
    
    /** 
     * 
     * 函数功能：根据图片地址从本地sdcard加载remote图片
     *         如果返回为null,则说明本地并没有缓存图片 
     * @param remoteImageUrl
     * @return 
     */  
    public static Bitmap loadLocalBitmap(String remoteImageUrl) {  
        Bitmap bitmap = null;  
        Logger.error("downloadImage:" + remoteImageUrl);
        if (!TextUtils.isEmpty(remoteImageUrl)) {
            // The cache file name is the decimal text of the URL's hashCode. For example, the URL
            // "a" has hash 97, giving file ucenter_cache/97. Negative hashes keep the minus sign,
            // and URLs with equal hashes share one file.
            String incrFileName = String.valueOf(remoteImageUrl.hashCode());
            String absolutePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String filePath = absolutePath + "/ucenter_cache/";
            filePath += incrFileName;
            File file = new File(filePath);
            // Returns null if the file is absent or if BitmapFactory cannot decode its contents.
            if (file.exists()) {
                    InputStream inputStream = null;
                    try {
                        Logger.error("downloadImage from local:" + remoteImageUrl);
                        inputStream = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                        // Covers the file vanishing between the exists check and the open; the
                        // bitmap stays null.
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }
        }
        return bitmap;
    }
    
    /**
     * 
     * 下载图片
     * 
     * @param remoteImageUrl
     *            String
     * 
     * @return Bitmap
     */
    public static Bitmap downloadImage(String remoteImageUrl) {
        Bitmap bitmap = null;
        Logger.error("downloadImage:" + remoteImageUrl);
        if (!TextUtils.isEmpty(remoteImageUrl)) {
            String incrFileName = String.valueOf(remoteImageUrl.hashCode());
            String absolutePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String filePath = absolutePath + "/ucenter_cache/";
            filePath += incrFileName;
            File file = new File(filePath);
            // The cache lookup repeats loadLocalBitmap's steps so a cached image avoids the
            // network.
            if (file.exists()) {
                    InputStream inputStream = null;
                    try {
                        Logger.error("downloadImage from local:" + remoteImageUrl);
                        inputStream = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            } else {
                // The cache directory is created when the file is missing so that the
                // FileOutputStream below has a parent to write into.
                File parent = new File(absolutePath + "/ucenter_cache/");
                parent.mkdirs();
            }
            // The network is also used when a cached file exists but fails to decode, and a
            // successful download then overwrites it.
            if (bitmap == null) {
                try {
                    HttpGet httpRequest = new HttpGet(remoteImageUrl);
                    // A plain client is used here, so this download takes no proxy settings and
                    // makes no retries, unlike postRequest.
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(httpRequest);
                    if (response != null && response.getStatusLine() != null
                            && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = response.getEntity().getContent();
                        if (bitmap == null) {
                            Logger.error("downloadImage from server:" + remoteImageUrl);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                // The decoded image is saved as PNG under the hashed name so the
                                // next call is served from disk. If saving throws, the outer catch
                                // logs it and the already decoded bitmap is still returned.
                                FileOutputStream fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * 
     * 下载验证码图片
     * 
     * @param url
     *            String
     * 
     * @return Object[]，[0]为图片Bitmap，[1]为Cookie中_vcode_的值
     */
    public static Object[] fetchCaptcha(String url) {
        Logger.error("downloadImage:" + url);
        // The result always has two slots. Slot 0 stays null if the image is not fetched or cannot
        // be decoded; slot 1 stays null if no _vcode_ cookie arrives.
        Object[] array = new Object[2];

        if (!TextUtils.isEmpty(url)) {
            // The captcha is requested with a POST that carries no body.
            HttpPost httpRequest = new HttpPost(url);
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse response = httpclient.execute(httpRequest);
                if (response != null && response.getStatusLine() != null
                        && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    
                    // Each Set-Cookie header is split into elements so a header holding several
                    // cookies is still searched.
                    Header[] headers = response.getHeaders("Set-Cookie");
                    if (headers != null) {
                        int len = headers.length;
                        for (int i = 0; i < len; i++) {
                            Header header = headers[i];
                            HeaderElement[] elements = header.getElements();
                            for (HeaderElement element : elements) {
                                if ("_vcode_".equals(element.getName())) {
                                    array[1] = element.getValue();
                                    Logger.error("ahua vcod id is gets " + array[1]);
                                    // Pushing i past len makes the outer loop end once the break
                                    // leaves the inner loop, so the first _vcode_ found wins.
                                    i = len + 1;
                                    break;
                                }
                            }
                        }
                    }
                    
                    // The image is decoded whether or not the cookie was found.
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    array[0] = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                // On any exception the array is returned with whatever slots were filled before
                // the failure.
                Logger.error(e);
            }
        }

        return array;
    }
}
