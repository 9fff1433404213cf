/*
 * Sends one multipart/form-data POST holding text fields and an optional file part, and returns
 * the response body as text. upload builds the body by hand on an HttpURLConnection in a fixed
 * order. First comes a random boundary, then one part per map entry, then the file part if a
 * buffer is given, then the closing delimiter. After that it reads the reply line by line.
 */
package com.prilania.cysdk.http;

import com.prilania.cysdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpUploader {
    public HttpUploader() {

    }

    public static String upload(String url, Map<String, String> parameters,
                                byte[] fileBuffer, String fileName) throws IOException {
        // A new random UUID per call serves as the boundary. It must not occur inside any field
        // value or the file bytes, or the server would split the body at that point.
        String BOUNDARY = UUID.randomUUID().toString();
        String CHARSET = "UTF-8";
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";

        URL serverUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) serverUrl
                .openConnection();
        // Only the read timeout is set, to 10 000 ms. The connect timeout keeps the connection's
        // default.
        httpURLConnection.setReadTimeout(1000 * 10);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);

        httpURLConnection.setRequestMethod("POST");

        httpURLConnection.setRequestProperty("connection", "keep-alive");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE
                + ";boundary=" + BOUNDARY);

        StringBuilder sb = new StringBuilder();

        // Each entry becomes one part: two dashes and the boundary, the part headers, a blank
        // line, the raw value and CRLF. parameters must not be null. An empty map writes no text
        // parts, leaving just the optional file part and the closing line.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"");
            sb.append(entry.getKey());
            sb.append("\"");
            sb.append(LINE_END);
            sb.append("Content-Type: text/plain; charset=");
            sb.append(CHARSET);
            sb.append(LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit");
            sb.append(LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }
        // The whole text section, field values included, goes to the log before it is sent.
        LogUtils.info("", "========&&&&&&&&==== ========== 上传的参数：   " + sb.toString());
        DataOutputStream outputStream = new DataOutputStream(
                httpURLConnection.getOutputStream());
        outputStream.write(sb.toString().getBytes());

        // A null buffer skips the file part entirely. Otherwise the part is written as its
        // headers, then the raw bytes, then CRLF.
        if (fileBuffer != null) {
            StringBuilder fb = new StringBuilder();
            fb.append(PREFIX);
            fb.append(BOUNDARY);
            fb.append(LINE_END);
            /*
             * filename是文件的名字，包含后缀名的 比如:abc.png
             */

            fb.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""
                    + fileName + "\"" + LINE_END);
            fb.append("Content-Type: application/octet-stream; charset="
                    + CHARSET + LINE_END);
            fb.append(LINE_END);
            outputStream.write(fb.toString().getBytes());
            outputStream.write(fileBuffer);
            outputStream.write(LINE_END.getBytes());
        }

        // The closing delimiter has two dashes both before and after the boundary, which ends the
        // multipart body.
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();

        outputStream.write(end_data);
        outputStream.flush();

        // Reading the status code sends the request and waits for the reply. getInputStream then
        // throws IOException for error statuses, and upload passes that on to its caller.
        httpURLConnection.getResponseCode();
        InputStream inputStream = httpURLConnection.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(
                inputStream, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        StringBuilder response = new StringBuilder();
        String line = null;
        try {
            // Every line gets a newline appended, so the returned text ends with one even if the
            // body did not. A read error is printed and the text gathered so far is returned.
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response.toString();
    }

}
