/*
 * Sends the app's forum API requests over Apache HttpClient, and also downloads files, uploads
 * files and resolves redirect targets. sendToUrl gzips the JSON body and encrypts it with the
 * SyncSessionRequest cipher when the request asks for it. It prefixes the body with a binary
 * header and a JSON header, posts it, then reads, decrypts and gunzips the reply into {httpCode,
 * text}. On failure it moves the shared baseUrl through the ServerUrlPool and calls itself again
 * until the pool is exhausted, then restores the configured URL. A single instance holds the
 * Context and the pool, and each call reads the cookie and session id from AppPreferences.
 */
package unnamed;

import android.content.Context;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForumHttpClient {
	private Context context;
	
	private static ForumHttpClient instance = null;
	
	/**
	 * Starts as the configured server. setBaseUrl replaces it while the pool rotates and restores
	 * the configured value once the pool is exhausted, so it may point at an alternate host
	 * between calls.
	 */
	private String baseUrl = getBaseUrlSetting();
	
	/**
	 * When debugEnabled is set, request traces are appended to this file under the storage root,
	 * with cookie values masked.
	 */
	private static String logPath = StoragePaths.getRootPath()+"/apptrace.log";
	private static String zipPath = StoragePaths.getRootPath()+"/apptrace.zip";
	private static boolean debugEnabled = false;
	
	/**
	 * Alternate servers tried after a failure. nextUrl supplies the next one, isExhausted ends the
	 * rotation, and reset runs after a success or after giving up.
	 */
	private ServerUrlPool hostManager;
	
	static Object lock = new Object();
	
	private ForumHttpClient(Context context) {
		this.context = context;
		hostManager = new ServerUrlPool();
	}
	
	/**
	 * Creating the instance early matters because getInstance keeps only the Context from its
	 * first call.
	 */
	public static void init(Context context) {
		getInstance(context);
	}
	
	/**
	 * A server address setting: the Java system property of that name, else the string resource;
	 * null when neither is there.
	 */
	public static String getServerSetting(String name, int resId) {
		BBSApplication app = BBSApplication.getAppInstance();
		// System.getProperty returns the property when it is set and the resource string
		// otherwise; without an application instance the fallback is null.
		return System.getProperty(name, app == null ? null : app.getString(resId));
	}
	
	// The forum server's base URL (setting server_base_url)
	private static String getBaseUrlSetting() {
		String url = getServerSetting("server_base_url", R.string.server_base_url);
		// A null or empty setting falls back to the built-in default address.
		return StringUtils.isEmpty(url) ? "http://gateway.example" : url;
	}
	
	private synchronized void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Synchronized so only one instance is built. Later calls ignore their context argument.
	 */
	public static synchronized ForumHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new ForumHttpClient(context);
		}
		return instance;
	}
	
	/**
	 * Passing a null url makes sendToUrl target baseUrl plus "/mobile.php".
	 */
	public Object[] send(ApiRequest request, String requestBody, AbortHandler abortHandler) {
		return sendToUrl(null, request, requestBody, abortHandler);
	}
	
	/**
	 * Returns {status, text}. Status is the HTTP code when a reply arrives. It is 417 when logged
	 * in (state 1) with no cookie, -2 when no client can be made, -5 when aborted, and -1 when the
	 * status line is missing or every server has failed. Text is non-null only after a successful
	 * gunzip.
	 */
	public Object[] sendToUrl(String url, ApiRequest request, String requestBody, AbortHandler abortHandler) {
		// Waits on SyncSessionRequest before its cipher state is read.
		SyncSessionRequest.awaitUnlock();
		String key = request==null?"Unknown":request.getKey();
		// The SYNC_SESSION request skips the cookie check and the EN field, and it is the only one
		// whose Set-Cookie replies are stored.
		boolean isSyncSession = "SYNC_SESSION".equals(key);
		InputStream content = null;
		AppHttpClient httpClient = null;
		SymmetricCipher2 crypt = SyncSessionRequest.getCryptoState();
		try {
			String cookie = null;
			if(!isSyncSession){
				if(crypt == null){
					// No key yet: refresh the account once and fetch it again
					AccountApi.refreshAccount(context);
					// The cipher is fetched once more after the refresh. No further check follows
					// here.
					crypt = SyncSessionRequest.getCryptoState();
				}
				cookie = AppPreferences.getInstance(context).getCooId();
				if(cookie != null){
					Logger.error("=====================================");
					Logger.error("req cookie ***");
					Logger.error("=====================================");
				}else if(AppPreferences.getInstance(context).getLoginState() == 1){
					// Logged in but without a cookie: nothing is sent and the caller gets 417.
					return new Object[]{417, null};
				}else{
					Logger.warn("Cookie is null, guest ?");
				}
			}
			
			if (debugEnabled) {
				Logger.writeLog("------------------------", logPath);
				Logger.writeLog("New request key="+encodeKey(key), logPath);
			}
			if (StringUtils.isEmpty(url)) {
				url = baseUrl;
			}
			Logger.verbose("request =================>>");
			Logger.verbose(requestBody);
			Logger.verbose("URL=" + url);
			Logger.verbose("request <<=================");
			HttpPost httpPost = null;
			int httpCode = -1;
			String response = null;

			try {
				// Any url equal to baseUrl, including a null or empty url replaced just above,
				// gets "/mobile.php" appended. Other explicit URLs are posted to unchanged.
				if (baseUrl.equals(url)) {
					httpPost = new HttpPost(url+"/mobile.php");
				} else {
					httpPost = new HttpPost(url);
				}
				try {
					// https URLs use createSecureClient. Anything else uses the plain client.
					if(url.startsWith("https://")) {
						httpClient = AppHttpClient.createSecureClient(context);
					} else {
						httpClient = AppHttpClient.createClient(context);
					}
				} catch (ApiException e) {
					Logger.error("Can not get network info!");
					if (debugEnabled)
						Logger.writeLog("Network info is null", logPath);
					// A failure to create the client returns -2 directly, without trying another
					// server.
					return new Object[]{-2, null};
				}
				Logger.verbose("executePost proxyStr="+httpClient.getProxy());
				if (debugEnabled)
					Logger.writeLog("proxyStr="+httpClient.getProxy(), logPath);
				httpPost.addHeader("Host", httpPost.getURI().getAuthority());
				// cookie is still null here for SYNC_SESSION and for guests.
				httpPost.addHeader("Cookie", cookie);
				if(debugEnabled)
					Logger.writeLog("cookie=***", logPath);
				String time = null;
				if (debugEnabled)
					Logger.writeLog("time="+time, logPath);

				byte[] gzip_body = null;
				// The order is gzip first, then encrypt. The reply below is undone in reverse:
				// decrypt, then gunzip.
				if (request.shouldReport()) {
					byte[] gzip = gzip(requestBody);
					gzip_body = crypt.encrypt(gzip);
				} else {
					gzip_body = gzip(requestBody);
				}
				
				JSONObject jPacket = new JSONObject();
				// JSON header fields: VR is fixed at 3 and RL is the final body length. EN is 0
				// for plain bodies, 1 or 2 for encrypted ones depending on isDhMode. SID is the
				// stored session id.
				jPacket.put("VR", 0x03);
				jPacket.put("RL", gzip_body.length);//gzip后报文长度
				if(!isSyncSession){
					jPacket.put("EN", request.shouldReport() ? (SyncSessionRequest.isDhMode()?2:1) : 0);
				}
				String sessionId = AppPreferences.getInstance(context).getSessionId();
				Logger.error("sessionId = ***");
				jPacket.put("SID", sessionId);
				if (debugEnabled)
					Logger.writeLog("json="+jPacket.toString(), logPath);
				// buildPacket returns null only when UTF-8 encoding fails. The exception thrown
				// next goes to the catch below and starts server rotation.
				byte[] body = buildPacket(jPacket.toString(), gzip_body);
				if(body == null) {
					if (debugEnabled)
						Logger.writeLog("HttpPost body is null!", logPath);
					throw new Exception("HttpPost body is null!");
				}
				httpPost.setEntity(new ByteArrayEntity(body));
				if (debugEnabled) {
					Logger.writeLog("Request >>>", logPath);
					for (Header header : httpPost.getAllHeaders()) {
						Logger.writeLog(header.getName()+"="+("Cookie".equals(header.getName()) ? "***" : header.getValue()), logPath);
					}
					Logger.writeLog("", logPath);
					Logger.writeLog(addKeyToJson(requestBody, key), logPath);
					Logger.writeLog("", logPath);
					Logger.writeLog(">>>>>>>>>>>", logPath);
		        }
				Logger.info("SendMessage with proxy "+httpClient.getProxy()+", key = "+key);

			} catch (Exception e) {
				// Cancellation is checked first, so an aborted request returns -5 instead of
				// switching servers.
				if(abortHandler != null && abortHandler.isEnabled()) {
					Logger.warn("Current http request canceled, key "+key, e);
					return new Object[]{-5, null};
				}
				Logger.error(e);
				if(!hostManager.isExhausted()) {
					// Retrying through send drops any explicit url, so the retry goes to the new
					// base plus "/mobile.php". The recursion depth is bounded by the pool's size.
					setBaseUrl(hostManager.nextUrl());
					//换个线路继续请求
					return send(request, requestBody, abortHandler);
				}
				
				if(shouldRetry(request, httpClient)) {
					//换个线路继续请求
					return send(request, requestBody, abortHandler);
				}
				// Restoring the configured URL and resetting the pool lets the next call start
				// from the first server again.
				setBaseUrl(getBaseUrlSetting());
				hostManager.reset();
				return new Object[]{-1, null};
			}

			try {
				if (abortHandler != null)
					abortHandler.accepts(httpPost);
				HttpResponse httpResponse = httpClient.executeWithRetry(httpPost);
				
				StatusLine line = httpResponse.getStatusLine();
				if (line == null) {
					Logger.error("No statusCode!");
					return new Object[]{-1, null};
				}

				httpCode = line.getStatusCode();
				if (debugEnabled)
					Logger.writeLog("<<< Response with Key:"+encodeKey(key)+";StatusCode="+httpCode, logPath);
				// Each Set-Cookie value is kept up to and including its first ';'. For example,
				// "sid=abc; Path=/" contributes "sid=abc;". Values with no ';' or a leading ';'
				// are skipped. The pieces are joined and saved only when something was collected.
				if(isSyncSession) { 
					// Keep the session cookies returned by the sync call
					Header[] headers = httpResponse.getAllHeaders();
					StringBuilder strBuilder = new StringBuilder();
					for(Header h : headers) {
						Logger.error(h.getName()+"="+(h.getName().contains("Cookie") ? "***" : h.getValue()));
						if(h.getName().contains("Set-Cookie")) {
							String cooVal = h.getValue().trim();
							int index = cooVal.indexOf(";");
							if(index > 0) {
								strBuilder.append(cooVal.substring(0, index+1));
							}
						}
					}

					if (strBuilder.length() > 0) {
						AppPreferences.getInstance(context).saveCooId(strBuilder.toString());
					}
				}

				Logger.info("SendMessage httpCode = "+httpCode+", key = "+key);
				HttpEntity entity = httpResponse.getEntity();
				// Only non-200 replies are dumped, and only with debug on.
				if (debugEnabled && httpCode!=200 && entity!=null) 
					Logger.writeLog("HttpEntity: "+EntityUtils.toString(entity), logPath);

				if (entity == null) {
					return new Object[]{httpCode, null};
				}

				Logger.verbose("ContentLength="+entity.getContentLength());
				content = entity.getContent();
				if (content == null)
					return new Object[]{httpCode, null};

				// The whole body is buffered whatever the status code, so non-200 replies still go
				// through decryption and gunzip.
				ByteArrayBuffer bab = new ByteArrayBuffer(1024);
			    int read;
			    byte[] buffer = new byte[1024];
			    while (true) {
					read = content.read(buffer);
			        if (read == -1) break;
			        bab.append(buffer, 0, read);
		        }
			    
			    byte[] respBuf = bab.toByteArray();
			    
	            if(httpCode != 200) {
	            	String tmps = new String(respBuf);
					Logger.warn("Real response data:\n"+tmps+"\n");
					Logger.verbose("bab length "+bab.length());
	            } 
			    byte[] plainBuf = respBuf;
			    if (request.shouldReport()) {
			       plainBuf = crypt.decrypt(respBuf);
			    } 
			    
			    // gunzip clears bab and reuses buffer, which is why respBuf was already copied out
			    // of bab. An empty plainBuf comes back unchanged and yields "". Bad gzip data or a
			    // null decrypt result yields null and the exception below.
			    byte[] unzipData = gunzip(plainBuf, buffer, bab);
			    if(unzipData != null){
			    	response = new String(unzipData, "UTF-8");
			    } else {
			    	Logger.error("Decrypt error! from "+ new String(respBuf, "UTF-8"));
			    	// The exception lands in the catch below and is treated like a network
			    	// failure, so the next server is tried.
			    	throw new RuntimeException("Decrypt error");
			    }
			    Logger.verbose("response =================>> "+key);
				Logger.verbose("Real Decrypt response data:" + response);
				Logger.verbose("response <<================= "+key);
				if (debugEnabled) {
					Logger.writeLog("<<<<<<<<<<<", logPath);
					Logger.writeLog("------------------------", logPath);
				}
				// After a success the pool resets, but baseUrl stays on the server that answered.
				hostManager.reset();
				
				return new Object[]{httpCode, response};
			} catch (Exception e) {
				if(abortHandler != null && abortHandler.isEnabled()) {
					Logger.warn("Current http request canceled, key "+key, e);
					return new Object[]{-5, null};
				}
				Logger.error(e);
				if(!hostManager.isExhausted()) {
					// An explicit url is kept for the retry only if it differed from the old base.
					// Otherwise null lets the retry use the new base.
					String retryUrl = baseUrl.equals(url) ? null : url;
					setBaseUrl(hostManager.nextUrl());
					//换个线路继续请求
					return sendToUrl(retryUrl, request, requestBody, abortHandler);
				}
				
				// shouldRetry returns false, so this branch never resends and execution falls
				// through to the reset.
				if(shouldRetry(request, httpClient)) {
					//换个线路继续请求
					return send(request, requestBody, abortHandler);
				}
				setBaseUrl(getBaseUrlSetting());
				hostManager.reset();
				return new Object[]{-1, null};
			}
		} finally {
			// Runs on every exit, including the early returns. A fresh client is created for each
			// call, and its connection manager is shut down here.
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		
	}
	
	/**
	 * Returns false for any arguments.
	 */
	private boolean shouldRetry(ApiRequest request, AppHttpClient httpClient) {
		return false;
	}
	
    /**
     * Returns null for a null or empty string. Otherwise it returns the gzip of the UTF-8 bytes.
     * Closing gos before toByteArray is what writes the gzip trailer. An IOException is rethrown
     * unchecked.
     */
    public static byte[] gzip(String data) {
	    ByteArrayOutputStream bos = null;
	    GZIPOutputStream gos = null;
        try {
        	if(data != null && data.length() > 0) {
		        byte[] raw = data.getBytes("UTF-8");
		        bos = new ByteArrayOutputStream();
		        gos = new GZIPOutputStream(bos);
		        gos.write(raw);
		        gos.close();
		        data = null;
		        return bos.toByteArray();
        	}
        	return null;
        } catch(IOException err) {
        	throw ForumHttpClient.<RuntimeException>rethrowUnchecked(err);
        }
    }
    
    /**
     * Returns null or empty input unchanged. Otherwise it returns the decompressed bytes collected
     * in bab, or null on any exception such as input that is not gzip. Callers must not rely on
     * bab's earlier contents.
     */
    private static byte[] gunzip(byte[] data,byte[] buff,ByteArrayBuffer bab) {
    	bab.clear();
    	if (data == null || data.length <= 0)
    		return data;
    	byte[] undata = data;
    	try {
    		ByteArrayInputStream bis = new ByteArrayInputStream(data);
        	data = null;
			GZIPInputStream gis = new GZIPInputStream(bis);
			int read = -1;
			while((read = gis.read(buff)) != -1) {
				bab.append(buff, 0, read);
			}
			gis.close();
			undata = bab.toByteArray();
			return undata;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
    }
    
	// magic, version, json length, json, body
	private byte[] buildPacket(String json, byte[] body) {
		// The layout is 6 magic bytes, the 4-byte value 1100, the 4-byte JSON length, the UTF-8
		// JSON, then the body. For example, a 20-byte JSON gives the length bytes 00 00 00 14. A
		// null json writes length 0 with no JSON bytes.
		byte[] r = null;
		try {
			byte[] m = "PktHdr".getBytes("UTF-8");
			byte[] j = json == null ? null : json.getBytes("UTF-8");
			byte[] l = intToBytes(1100);
			byte[] s = intToBytes(j == null ? 0 : j.length);
			r = concat(m, l, s, j, body);
		} catch (UnsupportedEncodingException e) {
			Logger.error(e);
		}
		return r;
	}
	
	/**
	 * Writes big-endian, most significant byte first. For example, 1100 = 0x044C gives 00 00 04
	 * 4C. Negative values keep their two's-complement bytes.
	 */
	public static byte[] intToBytes(int value)  {
        byte[] src = new byte[4];
        for(int i = 3;i >= 0;i--) {
            src[i] = (byte) (value & 0xFF);
            value >>=8; 
         }
         return src;
    }
	
	/**
	 * Returns null only when the varargs array itself is null. Null elements are skipped. For
	 * example, concat({1,2}, null, {3}) gives {1,2,3}.
	 */
	public static byte[] concat(byte[] ...args) {
		
		if(args == null) {
			return null;
		}
		
		//total length
		int tl = 0;
		for(byte[] ba : args) {
			if(ba != null) 
				tl += ba.length;
		}
		
		byte[] buff = new byte[tl];
		
		int pos = 0;
		for(byte[] ba : args) {
			if(ba != null) {
				System.arraycopy(ba, 0, buff, pos, ba.length);
				pos += ba.length;
			}
		}
		return buff;
	}
	
	// Adds the encoded request key to the request JSON
	private static String addKeyToJson(String json, String key) {
		// Returns "" when json is not a parsable JSON object. The result is only used for the
		// debug log.
		try {
			JSONObject jo = new JSONObject(json);
			jo.put("KEY", encodeKey(key));
			return jo.toString();
		} catch(Exception e) {
			Logger.error(e);
		}
		return "";
	}

	/**
	 * Wraps the key in "#$" and "*&", then shifts bytes by range. 0x41–0x48 go down 0x0A,
	 * 0x49–0x52 go up 7, 0x53–0x5A go up 0x0B, and 0x5F goes up 0x0D; other bytes are unchanged.
	 * For example, 'A' (0x41) becomes '7' (0x37). It uses the platform default charset.
	 */
	private static String encodeKey(String key) {
		byte[] code = ("#$"+key+"*&").getBytes();
		for(int i = 0; i < code.length; i++) {
			if(code[i] > 0x40 && code[i] < 0x49) {
				code[i] -= 0x0A;
			} else if(code[i] > 0x48 && code[i] < 0x53) {
				code[i] += 0x07;
			} else if(code[i] > 0x52 && code[i] < 0x5B) {
				code[i] += 0x0B;
			} else if(code[i] == 0x5F) {
				code[i] += 0x0D;
			}
		}
		
		return new String(code);
	}

	/**
	 * Returns the stream from downloadWithInfo, or null. The caller must close it.
	 */
	public InputStream openStream(AppHttpClient httpClient, String requestPath, int maxRetryCount) {
		Object result[] = downloadWithInfo(httpClient, requestPath, maxRetryCount);
		return result!=null && result.length>0 && result[0] instanceof InputStream? (InputStream)result[0] : null;
	}
	
	/**
	 * Makes up to retryCount+1 GET attempts with the stored cookie. A 200 reply with an entity
	 * stops the loop and returns {open stream, Content-Length or null, Content-Type subtype}, for
	 * example "image/png" gives "png". A null client or null response returns the two-element
	 * {null, conlen}. Running out of attempts returns a null stream. The client is not shut down
	 * here.
	 */
	public Object[] downloadWithInfo(AppHttpClient client, String url, int retryCount) {
		InputStream in = null;
		String cookie = AppPreferences.getInstance(context).getCooId();
		Integer conlen = null;
		Object[] result = null;
		String contentType = "";
		while (true) {
			try {
				if (client == null)
					return result=new Object[]{null, conlen};
				HttpGet get = new HttpGet(url);
				get.setHeader("Cookie", cookie);
				Logger.verbose("Start download url "+url);
				HttpResponse response = client.executeWithRetry(get);
				if (response == null || response.getStatusLine()==null)
					return result=new Object[]{null, conlen};
				int httpCode = response.getStatusLine().getStatusCode();
				if (httpCode != 200) {
					Logger.warn("Download httpCode = "+httpCode);
				} else {
					Header conlenh = response.getFirstHeader("Content-Length");
					Header ct = response.getFirstHeader("Content-Type");
					if (conlenh != null) {
						String s = conlenh.getValue();
						try {
							// An unparsable Content-Length is logged, and conlen keeps its
							// previous value.
							conlen = Integer.parseInt(s);
						} catch (Exception e) {
							Logger.error(e);
						}
					}
					
					
					if (ct != null) {
						contentType = ct.getValue();
						contentType = contentType.substring(contentType.lastIndexOf("/") + 1);
					}
					
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						in = entity.getContent();
						break;
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			
			if (retryCount <= 0) {
				break;
			}
			retryCount--;
		}
		return result=new Object[]{in, conlen, contentType};
	}
	
	/**
	 * Posts the file's raw bytes with filename, filesize and filetype headers and returns the
	 * reply text on 200, or null otherwise. On a 403, when headerInclude is true and a session
	 * sync returns 200, it retries once with headerInclude false, so it cannot loop.
	 */
	public String uploadFile(String postUrl, File file, AbortHandler abort, boolean headerInclude) {
		AppHttpClient factory = null;
		InputStream is = null;
		try {
			factory = AppHttpClient.createClient(context);
		} catch(ApiException e) {
			Logger.error(e);
			return null;
		}
		HttpPost post = new HttpPost(postUrl);
		String cookie = AppPreferences.getInstance(context).getCooId();
		post.addHeader("Cookie", cookie);
		String filename = file.getName();
		post.addHeader("filename", filename);
		post.addHeader("filesize", String.valueOf(file.length()));
		int index = filename.lastIndexOf('.');
		// Uses the text after the last dot as the type. With no dot, or only a leading dot such as
		// ".png", it sends "jpg".
		if(index > 0) {
			post.addHeader("filetype", filename.substring(index+1));
		} else {
			post.addHeader("filetype", "jpg");
		}

		Header[] allHeaders = post.getAllHeaders();
		for(Header h : allHeaders) {
			Logger.error(h.getName()+"="+("Cookie".equals(h.getName()) ? "***" : h.getValue()));
		}
		post.setEntity(new FileEntity(file, "binary/octet-stream"));
		try {
			Logger.verbose("UploadFile with proxy "+factory.getProxy() +",url "+postUrl+",cookie ***");
			if(abort != null) abort.accepts(post);
			HttpResponse response = factory.executeWithRetry(post);
			HttpEntity entity = response.getEntity();
			StatusLine statusLine = response.getStatusLine();
			if(statusLine != null) {
				int httpCode = statusLine.getStatusCode();
				Logger.verbose("UploadFile httpCode = "+httpCode);
				if(httpCode == 200) {
					is = entity.getContent();
					ByteArrayBuffer bab = new ByteArrayBuffer(1024);
					int read;
				    byte[] buffer = new byte[1024];
				    while (true) {
						read = is.read(buffer);
				        if (read == -1) break;
				        bab.append(buffer, 0, read);
			        }
				    return new String(bab.toByteArray());
				}else if (httpCode == 403 && headerInclude && ApiRequest.syncSession(context, null) == 200) {
					return uploadFile(postUrl, file, abort, false);
				}
			}
		} catch(Exception e) {
			if(abort != null && abort.isEnabled()) {
				Logger.warn("Current uploading request canceled", e);
			}
			Logger.error(e);
		} finally {
			if(is != null) {
				try {is.close();} catch(IOException e) {Logger.error(e);}
			}
			// Shuts the client down on every path, including after the recursive retry has
			// returned.
			factory.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * 有些地方返回的是302 Moved Temporarily 301 Moved Permanently，
	 *  则新的地址会在response的头Location中，需要提取出来。
	 */
	public String postUrl(String postUrl,String requestBody){
		// Returns the last redirect target recorded by the handler, "" when no redirect happened,
		// or null when the request fails.
		String result = null;
		AppHttpClient factory = null;
		
		final StringBuilder httpLocation = new StringBuilder();
		try {
			factory = AppHttpClient.createClient(context);
			
			if (factory == null)
				return result;
			
			final URI httpUri = URI.create(postUrl);
			HttpPost httpPost = new HttpPost(httpUri);
			if (requestBody != null){
				httpPost.setEntity(new StringEntity(requestBody));
			}
			
			factory.setRedirectHandler(new DefaultRedirectHandler() {

				@Override
				public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
					// For these codes with a location header, the target is resolved against the
					// original postUrl rather than the previous hop, and it replaces whatever was
					// recorded before.
					if (response.getStatusLine().getStatusCode() == 301 || response.getStatusLine().getStatusCode() == 302 || response.getStatusLine().getStatusCode() == 303 ||
							response.getStatusLine().getStatusCode() == 305 || response.getStatusLine().getStatusCode() == 307) {

						Header locationHeader = response.getLastHeader("location");
						
						if (locationHeader != null) {
							URI location = URIUtils.resolve(httpUri, locationHeader.getValue());
							httpLocation.delete(0, httpLocation.length());
							httpLocation.append(location.toString());
							return location;
						}
					}

					// Other cases use the default handler's URI. When relative redirects are
					// allowed, the original URI is resolved against it, and the result is recorded
					// only when it differs.
					final URI uri = super.getLocationURI(response, context);
					HttpParams params = response.getParams();
					if (!params.isParameterTrue(ClientPNames.REJECT_RELATIVE_REDIRECT)) {
						URI copy;
						try {
							copy = new URI(httpUri.toString());
						} catch (URISyntaxException e1) {
							throw new ProtocolException(e1.getMessage());
						}
					
						if (copy.getFragment() != null) {
							try {
								copy = URIUtils.resolve(copy, new URI(copy.toString() + "#" + copy.getFragment()));
							} catch (URISyntaxException e) {
								throw new ProtocolException(e.getMessage());
							}
						}
					
						// Resolve relative
						if (!copy.equals(uri)) {
							copy = URIUtils.resolve(copy, uri);
							httpLocation.delete(0, httpLocation.length());
							httpLocation.append(copy.toString());
						}
					
						return copy;
					} else {
						httpLocation.delete(0, httpLocation.length());
						httpLocation.append(uri.toString());
						return uri;
					}
				}
				
			});

			Logger.info("[url] "+postUrl+" [postUrl] with proxy "+factory.getProxy());
			HttpResponse httpResponse = factory.executeWithRetry(httpPost);
			
			StatusLine statusLine = httpResponse.getStatusLine();
			Logger.info("postUrl httpcode "+((statusLine!=null)?statusLine.getStatusCode():-1));

			result = httpLocation.toString();
		} catch (ClientProtocolException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
			
		return result;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
