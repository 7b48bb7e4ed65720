/*
 * Stand-in for the app's forum and user-centre servers (not part of the app): a minimal HTTP/1.1
 * server on a loopback socket, one request per connection. It exists because the JDK's
 * com.sun.net.httpserver rewrites header names ("Set-cookie"), while the app looks for the exact
 * text "Set-Cookie". It answers "Expect: 100-continue", reads Content-Length or chunked bodies,
 * and accepts absolute request URIs (so it can be used as an HTTP proxy for the app's hosts).
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {
    interface Handler { void handle(Exchange ex) throws Exception; }

    /** One request and its answer (status, headers in the exact case given, body). */
    static final class Exchange {
        String method, path, query, remoteIp;
        final Map<String, String> headers = new LinkedHashMap<>(); // names in lower case
        byte[] body;
        int status = 200;
        final List<String[]> outHeaders = new ArrayList<>();
        byte[] out = new byte[0];

        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }

        void addHeader(String name, String value) { outHeaders.add(new String[] {name, value}); }
    }

    private Http() { }

    static ServerSocket listen(int port, Handler handler) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        Thread accept = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> serve(c, handler));
                } catch (IOException e) {
                    if (!ss.isClosed()) ForumServer.log("accept failed: " + e);
                }
            }
        }, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
        return ss;
    }

    private static void serve(Socket socket, Handler handler) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream os = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            Exchange ex = new Exchange();
            ex.method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://") || target.startsWith("https://")) { // proxy form
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            ex.path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            ex.query = q < 0 ? null : target.substring(q + 1);
            ex.remoteIp = s.getInetAddress().getHostAddress();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int i = h.indexOf(':');
                // Repeated header lines are joined with "; " under the lower-cased name, so two
                // Cookie lines read back as one value.
                if (i > 0) ex.headers.merge(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim(), (a, b) -> a + "; " + b);
            }
            if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) {
                os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                os.flush();
            }
            ex.body = "chunked".equalsIgnoreCase(ex.header("Transfer-Encoding")) ? chunked(in) : fixed(in, ex.header("Content-Length"));
            handler.handle(ex);
            StringBuilder b = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status)).append("\r\n");
            for (String[] h : ex.outHeaders) b.append(h[0]).append(": ").append(h[1]).append("\r\n");
            // Every reply gets its own Content-Length and "Connection: close", so there is one
            // response per socket and no keep-alive.
            b.append("Content-Length: ").append(ex.out.length).append("\r\nConnection: close\r\n\r\n");
            os.write(b.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!ex.method.equals("HEAD")) os.write(ex.out);
            os.flush();
        } catch (Exception e) {
            ForumServer.log("connection failed: " + e);
        }
    }

    private static byte[] fixed(InputStream in, String length) throws IOException {
        byte[] b = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(in).readFully(b);
        return b;
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
            if (n == 0) break;
            byte[] b = new byte[n];
            new DataInputStream(in).readFully(b);
            out.write(b);
            readLine(in);
        }
        while (!readLine(in).isEmpty()) { } // trailers
        return out.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return code < 400 ? "OK" : "Error";
        }
    }
}
