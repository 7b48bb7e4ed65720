/*
 * Moves a file over HttpURLConnection in one of two directions. It either downloads a GET response
 * body into a local file or uploads a local file as one multipart/form-data part. setFilePath must
 * be called before run, since it supplies both the path and the direction. Results go through the
 * inherited onSeccuss, onBadResponse and onNetError hooks, called on whatever thread runs the
 * transfer rather than posted to the main looper as HttpRequest.run does.
 */
package com.alvator.adslib.comm.utils.http;

import com.alvator.adslib.comm.utils.DLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFile extends HttpRequest {

    public HttpFile(String url) {
        super(url);
    }

    private String filePath;
    /**
     * Set only by setFilePath; the default false makes run upload.
     */
    private boolean download;


    @Override
    public void run() {

        if (download) {
            downloadFile();
        }else {
            upLoadFile();
        }


    }


    /**
     * Only status 200 creates the file and writes the body into it, overwriting any existing file.
     * Any other status reports onBadResponse with that code and leaves the file untouched.
     */
    public void downloadFile() {

        try {
            URL url = new URL(getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            int responsCode = conn.getResponseCode();
            if (responsCode == 200) {
                File file  = new File(filePath);// 创建本地文件
                FileOutputStream fos = new FileOutputStream(file);

                byte buf[] = new byte[1024];
                int len = 0;
                InputStream is = conn.getInputStream();

                // 循环读取流，读到流结束位置停止循环
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);  // 写入文件
                }

                onSeccuss("down load success");
            } else {
                DLog.e("HttpFile", "文件下载失败");
                onBadResponse(responsCode);

            }

            conn.disconnect();
        } catch (Exception e) {
            // Any exception, a null filePath included, ends up as onNetError.
            DLog.e("HttpFile", e.toString());
            onNetError();
        }
    }


    /**
     * Sets path and direction together: true downloads getUrl into filePath, false uploads
     * filePath to getUrl.
     */
    public void setFilePath(String filePath, boolean download) {
        this.filePath = filePath;
        this.download = download;
    }

    /**
     * Builds the multipart body by hand: an opening boundary line, a part header, the raw file
     * bytes, a CRLF, then the closing boundary. Only IOException is caught here, so other
     * exceptions reach whoever called run.
     */
    public void upLoadFile() {
        try {

            File file = new File(filePath);
            URL url = new URL(getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);// 设置可以输出流
            conn.setDoInput(true);// 设置可以输入流
            conn.setUseCaches(false);//不适用缓存

            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);// 读取超时 单位毫秒
            conn.setRequestMethod("POST"); //POST请求
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "UTF-8"); // 设置编码
            // 设置请求头中的媒体文档属性类型 ，这里为表单,这里也是比较简单的格式，具体请看http协议
            String BOUNDARY = "*****";
            // The opening and closing delimiters below must use this same boundary, or the server
            // cannot split the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);


            String filename = file.getName();
            //创建一个输出流
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--" + BOUNDARY + "\r\n");

            StringBuilder sb = new StringBuilder();
            // The form field name and the filename are both the file's own name, and encoded
            // params follow the trailing "; ". For a.png with params {k=v} the line reads:
            // Content-Disposition: form-data; name="a.png"; filename="a.png"; k=v
            sb.append("Content-Disposition: form-data; name=\"" + filename + "\"; filename=\"" + filename + "\"; ");

            String paramStr = getParamsString();
            if (paramStr != null) {
                sb.append(paramStr);
            }
            sb.append("\r\n");

            sb.append("Content-Type: application/octet-stream\r\n");
            sb.append("\r\n");

            dos.writeBytes(sb.toString());//写入数据
            //以上为写入上传文件信息

            FileInputStream is = new FileInputStream(file);

            byte[] b = new byte[1024];

            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            int length = 0;

            while ((length = dis.read(b)) != -1) {//对文件进行读写
                dos.write(b, 0, length);
            }
            dos.writeBytes("\r\n");
            dos.flush();

            // The closing delimiter is the boundary followed by two dashes, which ends the
            // multipart body.
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            dos.flush();
            // 关闭输入流
            is.close();


            // Reading the status code completes the request. On 200 the reply text is logged and
            // passed to onSeccuss.
            int responsCode = conn.getResponseCode();
            if (responsCode == 200) {
                String ret = StreamUtils.streamToString(conn.getInputStream());
                DLog.e("HttpFile", "上传成功，result--->" + ret);
                onSeccuss(ret);

            } else {
                DLog.e("HttpFile", "上传失败");
                onBadResponse(responsCode);
            }

        } catch (IOException e) {
            DLog.e("HttpFile", e.toString());
            onNetError();
        }
    }
}
