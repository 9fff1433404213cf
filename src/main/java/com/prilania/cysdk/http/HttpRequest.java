/*
 * Sends one HTTP request through HttpURLConnection and returns the status code paired with the raw
 * response bytes. The constructor only stores url, method, headers, body and the gzip flag, and
 * send() does all the work. For GET, send() appends the body to the URL as a query string. For
 * other methods it writes the body, compressed by compress() when gzip is on. It then reads the
 * response through readStream, inflating it when the server reports gzip. Failures become codes
 * 601 to 606 with the exception message as the body, and send() also stores lastModified and
 * responseHeaders on the instance.
 */
package com.prilania.cysdk.http;

import android.util.Pair;

import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.LogUtils;
import com.prilania.cysdk.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

/**
 * 数据请求
 */
public class HttpRequest {
    /**
     * url
     */
    private String url;
    /**
     * 请求方式
     */
    private String method;
    /**
     * 请求头
     */
    private Map<String,String > headers;
    /**
     * 请求实体
     */
    private byte[] body;
    /**
     * When true, non-GET bodies are gzip-compressed and the custom header Accept-Encoding-SDK:
     * sdk_gzip is sent; GET requests ignore this flag.
     */
    private boolean gzipEnabled;//是否开启gzip压缩
    /**
     * Set by send() from the Last-Modified response header in epoch milliseconds, or 0 when that
     * header is absent.
     */
    private long lastModified;//文件修改时间
    /**
     * Header map of the latest response, assigned only once a response code has been read.
     */
    private Map<String, List<String>> responseHeaders;//响应头

    /**
     * send() iterates headers and, for GET, turns body into a String, so a null headers map, or a
     * null body on GET, ends in the catch-all branch with code 606.
     */
    public HttpRequest(String url, String method, Map<String, String> headers, byte[] body, boolean gzipEnabled) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * 执行http请求 并获取返回值
     */
    public Pair<Integer ,byte []> send() {
        byte [] rawResponse;
        int code;
        int responseCode = 200;
        // Becomes true only for status exactly 200, so other 2xx codes such as 204 leave it false.
        boolean succeeded = false;
        InputStream responseStream = null;      //响应流
        OutputStream requestStream = null;      //请求写入流
        HttpURLConnection urlConnection = null; //http连接对象
        // Placeholder only; the try block and every catch branch replace it before it is returned.
        Pair<Integer ,byte [] > result = new Pair<Integer ,byte []>(responseCode , "".getBytes());
        Exception requestCaughtException = null;
        boolean isPost = method.equals("POST");

        try {
            if(method.equals("GET")) {
                url = url + "?" + new String(body);//get
            }
            URL urlObject = new URL(this.url);
           urlConnection = (HttpURLConnection) urlObject.openConnection();

            if (urlConnection instanceof HttpsURLConnection) {//如果是https请求
                HttpRequest.initDefaultSslSocketFactory();
                // The connection is opened again after the default SSL socket factory is
                // installed, because a default factory applies to connections created afterwards.
                urlConnection = (HttpsURLConnection) urlObject.openConnection();
            }

            // Connect waits up to 10 s and each read up to 60 s; expiry surfaces as
            // SocketTimeoutException and maps to code 602.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(60000);
            //设置请求头
            for (String key : headers.keySet()) {
                // Caller headers go first, so on GET the Accept-Encoding set just below replaces
                // any caller value.
                urlConnection.setRequestProperty(key, headers.get(key));
            }

            // 设置不同http请求方式参数
            if(method.equals("GET")) {
                // GET keeps the connection's default method, and the gzip this requests is undone
                // by the Content-Encoding check further down.
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            } else {
                // 设置请求方式
                urlConnection.setRequestMethod(this.method);

                if (gzipEnabled) {
                    urlConnection.setRequestProperty("Accept-Encoding-SDK", "sdk_gzip");
                }

                // 设置可以输出
                urlConnection.setDoOutput(true);

                //写入请求实体
                requestStream = urlConnection.getOutputStream();
                // With a null body the output stream is still opened, flushed and closed, so an
                // empty request body is sent.
                if (this.body != null) {
                    // 判断gzip
                    if (gzipEnabled) {
                         requestStream.write(compress(this.body));
                    } else {
                        requestStream.write(this.body);
                    }
                }

                requestStream.flush();
                requestStream.close();
            }

            // Reading the response code completes the exchange, and connection or TLS failures
            // raised here reach the catch blocks below.
            responseCode = urlConnection.getResponseCode(); // 获取http请求的返回值code
            lastModified = urlConnection.getLastModified();
            responseHeaders = urlConnection.getHeaderFields();

            //判断返回code
            if (responseCode >= 400) {// 判断服务器返回
                // A 4xx or 5xx body is read from the error stream, which is null when no body came;
                // the input stream would throw instead.
                responseStream = urlConnection.getErrorStream();
                if (responseStream == null) {
                    responseStream = new ByteArrayInputStream(new byte[0]);
                }
            } else {
                responseStream = urlConnection.getInputStream();
            }

            // 判断gzip 处理流
            if ("gzip".equalsIgnoreCase(urlConnection.getHeaderField("Content-Encoding"))) {
                responseStream = new GZIPInputStream(responseStream);
            }

             // 判断流状态并读取返回值
            rawResponse = readStream(responseStream);
            responseStream.close();
            result = new Pair<Integer, byte[]>(responseCode, rawResponse);
            code = result.first;
            succeeded = code == 200;
        } catch (final UnknownHostException e) {
            requestCaughtException = e;
            String errorMsg = "UnknownHostException";
            if (e != null) {
                errorMsg = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : errorMsg;
            }
            // Codes 601 to 606 are not HTTP statuses; each marks one exception type, and the body
            // carries its message or the type name when the message is empty.
            code = 601;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());
        } catch (final SocketTimeoutException e) {
            requestCaughtException = e;
            String errorMsg = "SocketTimeoutException";
            if (e != null) {
                errorMsg = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : errorMsg;
            }
            code = 602;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());
        } catch (final SSLException e) {
            requestCaughtException = e;
            String errorMsg = "SSLException";
            if (e != null) {
                errorMsg = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : errorMsg;
            }
            code = 603;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());

        } catch (final IOException e) {
            requestCaughtException = e;
            String errorMsg = "IOException";
            if (e != null) {
                errorMsg = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : errorMsg;
            }
            code = 604;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());

        } catch (final ArrayIndexOutOfBoundsException e) {
            requestCaughtException = e;
            String errorMsg = "ArrayIndexOutOfBoundsException";
            if (e != null) {
                errorMsg = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : errorMsg;
            }
            code = 605;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());

        } catch (final Exception e) {
            requestCaughtException = e;
            String errorMsg = "OtherException";
            if (e != null) {
                String message = e.getMessage();
                String causeMessage = e.getCause() != null ? e.getCause().getMessage() : "";
                if (!StringUtils.isEmpty(message)) {
                    errorMsg = message;
                }
                // cause的信息优先
                if (!StringUtils.isEmpty(causeMessage)) {
                    errorMsg = causeMessage;
                }
            }
            code = 606;
            result = new Pair<Integer, byte[]>(code, errorMsg.getBytes());

        } finally {

            // The streams are closed again here to cover exceptions thrown before the closes in
            // the try block; close errors are ignored.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (requestStream != null) {
                try {
                    requestStream.close();
                } catch (IOException ex) {}
            }

            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {}
            }
        }

        // Logs the full response body only when debug logging is enabled.
        if (SdkConfig.debugLogging) {
            LogUtils.warn("CYData.HttpService", "performRequest: code " + result.first + " url:" + url + " response : " + new String(result.second));
        }

        if (isPost){
            if (!succeeded && requestCaughtException == null) {
                String.valueOf(result.first);
            }
        }
        return result;
    }

    /**
     * 用gzip 压缩
     */
    public byte[] compress(byte[] buf) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        // On IOException the stack trace is printed and whatever bytes reached the buffer are
        // returned instead of throwing.
        try {
            gzip = new GZIPOutputStream(baos);
            gzip.write(buf);
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }
        }
        // The buffer is read only after close(), since the gzip trailer is written when the stream
        // is closed.
        return baos.toByteArray();
    }

    // 使用系统默认的证书校验设置默认的SSLSocketFactory
    public static void initDefaultSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so server
            // certificates are checked against the system trust store.
            sslContext.init(null, null, new SecureRandom());
            // This replaces the default factory for the whole process; if setup fails the error is
            // printed and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取响应流
     */
    private static byte[] readStream(InputStream responseStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read() returns -1 at the end of the stream.
        byte[] data = new byte[8192];
        int size = 0;
        while ((size = responseStream.read(data, 0, data.length)) != -1) {
            byteArrayOutputStream.write(data, 0, size);
        }
        // This info log prints the whole body on every call, independent of
        // SdkConfig.debugLogging.
        LogUtils.info("", "===================返回的数据： " + new String(byteArrayOutputStream.toByteArray()));
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }
}
