package com.lormevio.util;

import android.text.TextUtils;

import com.lormevio.push.crypto.Base64Encoder;
import com.lormevio.push.crypto.Encryptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class RemoteConfigLoader {
    public static void loadConfig(final String suffix, final ConfigCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                HttpURLConnection conn = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    URL url = new URL("http://config.example/gjj/cpixel.cy");
                    conn = (HttpURLConnection) url.openConnection();
                    inputStreamReader = new InputStreamReader(conn.getInputStream());
                    bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder builder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    String response = builder.toString();
                    response = decryptDomain(response);
                    JSONObject jsonObject = new JSONObject(response);
                    String domain = jsonObject.optString("domain");
                    probeDomain(domain, suffix, callback);

                } catch (Exception ignored) {
                    if (callback != null) {
                        callback.onFailure("config url is not loaded!");
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    IoUtils.closeQuietly(bufferedReader);
                    IoUtils.closeQuietly(inputStreamReader);
                }
            }
        }.start();
    }

    private static String decryptDomain(String data) {
        String result = null;
        try {
            byte[] bytes = Encryptor.decrypt(data.getBytes());
            result = Base64Encoder.decode(new String(bytes));
        } catch (Exception ignored) {

        }
        return result;
    }

    // Reports the domain as usable when a request to domain + suffix answers with HTTP 200
    private static void probeDomain(String domain, String suffix, ConfigCallback callback) {
        HttpURLConnection conn = null;
        try {
            if (TextUtils.isEmpty(domain) || (!domain.startsWith("http://") && !domain.startsWith("https://"))) {
                return;
            }

            URL url = new URL(domain + suffix);
            if (domain.startsWith("https")) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                if (httpsURLConnection.getResponseCode() == 200) {
                    notifyResult(domain, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure("error domain:" + domain);
                    }
                }
                httpsURLConnection.disconnect();
            } else {
                conn = (HttpURLConnection) url.openConnection();
                if (conn.getResponseCode() == 200) {
                    notifyResult(domain, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure("error domain:" + domain);
                    }
                }
            }

        } catch (Exception ignored) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void notifyResult(String domain, ConfigCallback callback) {
        if (callback != null) {
            callback.onSuccess(domain);
        }
    }

    public interface ConfigCallback {
        void onSuccess(String domain);
        void onFailure(String msg);
    }
}
