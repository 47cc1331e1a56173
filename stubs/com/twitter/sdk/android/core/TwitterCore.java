/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    /**
     * Where the REST API is; a start or a test points it at a server on this machine.
     */
    public static String baseUrl = "https://api.twitter.com/";

    final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * The TwitterCore that Fabric.with registered last.
     */
    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    /**
     * Gets an app-only bearer token with the consumer key and secret.
     */
    public void logInGuest(Callback<AppSession> callback) {
        String credentials = authConfig.consumerKey + ":" + authConfig.consumerSecret;
        call("POST", "oauth2/token", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                "grant_type=client_credentials", new Reader<AppSession>() {
                    @Override
                    public AppSession read(String json) throws JSONException {
                        return new AppSession(new JSONObject(json).getString("access_token"));
                    }
                }, callback);
    }

    public TwitterApiClient getApiClient(AppSession session) {
        return new TwitterApiClient(session);
    }

    public interface Reader<T> {
        T read(String json) throws JSONException;
    }

    /**
     * Sends the request off the main thread and reads the answer with the reader; the callback
     * hears of it on the main thread. An answer that is not 200 fails with the server's first
     * error message.
     */
    static <T> void call(final String method, final String path, final String authorization, final String body,
            final Reader<T> reader, final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T data = reader.read(send(method, path, authorization, body));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(new Result<T>(data));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(e instanceof TwitterException ? (TwitterException) e : new TwitterException(e.toString()));
                        }
                    });
                }
            }
        }).start();
    }

    static String send(String method, String path, String authorization, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int code = connection.getResponseCode();
        InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
        String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (code != 200) {
            String message = "HTTP " + code;
            try {
                message = new JSONObject(answer).getJSONArray("errors").getJSONObject(0).getString("message");
            } catch (JSONException e) {
                // not Twitter's error form: the status code says it
            }
            throw new TwitterException(message);
        }
        return answer;
    }
}
