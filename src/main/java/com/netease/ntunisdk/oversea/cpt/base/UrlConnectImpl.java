/*
 * Performs one blocking HTTP exchange with HttpURLConnection and turns the reply into a Response,
 * and provides helpers that serialize string maps as query strings or JSON. connect may rewrite
 * the URL through HttpDns, then encodes datas as a UTF-8 form body for POST or as a query string
 * for GET. It sends the headers and reads the body, unzipping it when the server declares gzip.
 * Any exception inside the exchange is logged and rethrown as ApiException code 1; an unsupported
 * method yields code 2 before any connection opens.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import android.text.TextUtils;
import android.util.Log;

import com.netease.mpay.httpdns.HttpDns;
import com.netease.ntunisdk.oversea.cpt.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class UrlConnectImpl {

    private static final String TAG = "OverseaCPT";

    /**
     * Timeouts are in milliseconds: 5 s to connect, 10 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    public static Response connect(String urlString, String method, HashMap<String, String> headers, HashMap<String, String> datas) throws ApiException {

        String requestUrl = urlString;
        if(Utils.isSupportHttpDNS()) {
            // requestUrl may be rewritten by HttpDns, while urlString keeps the original host,
            // which is still used for SNI below.
            requestUrl = HttpDns.getInstance().replaceOriginUrl(urlString);
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        URL url;
        byte[] data = null;
        if("POST".equals(method)){
            try {
                // If encoding fails, including when datas is null, the exception is swallowed and
                // data stays null, so the POST goes out with no body.
                String body = encodeQs(datas);
                data = body.getBytes("UTF-8");
            } catch (Exception e) {
            }
        }else if("GET".equals(method)){
            // The query string is built on urlString, the URL as passed in, and replaces
            // requestUrl.
            requestUrl  = encodeQs(urlString, datas);
        } else {
            throw new ApiException(2, "not support method:" + method);
        }
        try {
            url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            if(Utils.isSupportHttpDNS()){
                // SNI is set from the original URL
                HttpDns.getInstance().setSniInConnection(urlString, connection);
            }
            if ( headers != null && headers.size()>0 ){
                for ( String key : headers.keySet() ){
                    // addRequestProperty adds rather than replaces, so a caller's Accept-Encoding
                    // would sit alongside the gzip value set above.
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            if (data != null) {
                connection.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.write(data);
                os.close();
            }
            Response response = new Response();
            // getResponseCode sends the request and waits for the status; a non-2xx status is
            // stored, not thrown, and its body is then read from the error stream.
            response.code = connection.getResponseCode();

            String encode = connection.getContentEncoding();
            if (encode != null && encode.equalsIgnoreCase("gzip")) {
                // When getInputStream fails, as it does for error statuses, the error stream is
                // used as is, without unzipping.
                try {
                    is = new GZIPInputStream(connection.getInputStream());
                } catch (IOException e ) {
                    // fall back to error stream
                    is = connection.getErrorStream();
                }
                if (is != null) {
                    byte resp[] = inputStreamToByteArray(is);
                    response.content = resp;
                }
            } else {
                // 非压缩流，可能出错 IOException 。
                try {
                    is = connection.getInputStream();
                } catch (IOException e ) {
                    // fall back to error stream
                    is = connection.getErrorStream();
                }
                if (is != null) {
                    byte resp[] = inputStreamToByteArray(is);
                    response.content = resp;
                }
            }

            Logger.d(method + ":" + requestUrl);
            Logger.d("data:" + (data != null ? new String(data) : ""));
            Logger.d("response:" + new String(response.content));

            return response;
        } catch (Exception e) {
            Logger.d(method + ":" + requestUrl);
            Logger.e(TAG, e.getMessage());
            // Any failure here, including timeouts and I/O errors, becomes code 1 with the
            // exception's message.
            throw new ApiException(1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    static byte[] inputStreamToByteArray(InputStream is)throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Reads in 16 KB chunks until end of stream; a 40,000-byte body takes reads of 16384,
        // 16384 and 7232 bytes.
        byte[] buf = new byte[16384];
        int read;
        while ( (read = is.read(buf, 0, buf.length)) != -1 ) {
            result.write(buf, 0, read);
        }

        result.flush();
        return result.toByteArray();
    }

    /**
     * Builds a flat JSON object from the entries, skipping null or empty values; if a put fails,
     * that entry is silently dropped.
     */
    public static String encodeJson(Map<String,String> data){
        JSONObject rs = new JSONObject();
        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        Map.Entry<String, String> en;
        for (; it.hasNext(); )

        {
            en = it.next();
            String k = en.getKey();
            String v = en.getValue();
            if (TextUtils.isEmpty(v))
                continue;

            try {
                rs.put(k, v);
            } catch (Exception e) {
            }
        }

        return rs.toString();
    }

    /**
     * Joins entries with non-empty values as URL-encoded key=value pairs separated by &, in the
     * map's iteration order; {a=1, b="", c=x y} gives a=1&c=x+y if iterated in that order. A null
     * map throws NullPointerException.
     */
    public static String encodeQs(Map<String,String> data){
        StringBuilder rs = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        Map.Entry<String, String> en;
        for (; it.hasNext();) {
            en = it.next();
            String k = en.getKey();
            String v = en.getValue();
            if (TextUtils.isEmpty(v))
                continue;

            try {
                // Checking the builder for content rather than the loop position keeps skipped
                // entries from leaving a leading or doubled &.
                if (!TextUtils.isEmpty(rs.toString())) {
                    rs.append("&");
                }
                rs.append(URLEncoder.encode(k, "UTF-8"))
                        .append("=").append(URLEncoder.encode(v, "UTF-8"));

            } catch (Exception e) {
            }

        }
        return rs.toString();
    }

    /**
     * Appends the entries to url as a query, skipping any with an empty key or value; a null or
     * empty map returns url unchanged.
     */
    public static String encodeQs(String url, Map<String, String> data) {
        // data 为空时直接返回原 URL
        if (data == null || data.isEmpty()) {
            return url;
        }

        StringBuilder rs = new StringBuilder(url);
        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        Map.Entry<String, String> en;
        for (; it.hasNext();) {
            en = it.next();
            String k = en.getKey();
            String v = en.getValue();
            Logger.d(TAG, "key:" + k + ",value:" + v);
            if ( TextUtils.isEmpty(k) || TextUtils.isEmpty(v) ) {
                continue;
            }

            try {
                if(rs.toString().contains("?")) {
                    rs.append("&");
                }else {
                    rs.append("?");
                }
                rs.append(URLEncoder.encode(k, "UTF-8"))
                        .append("=").append(URLEncoder.encode(v, "UTF-8"));

            } catch (Exception e) {
            }

        }
        return rs.toString();
    }

}
