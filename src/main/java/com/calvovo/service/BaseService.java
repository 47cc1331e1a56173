package com.calvovo.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvovo.framework.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * State of one web call: where it goes, its parameters, what came back, and the listener that is
 * told of it. The ICallService set on it does the request.
 */
public abstract class BaseService {

    /**
     * Shared by every service. CommonService sets it again once its own constants exist, in case
     * it is initialised first.
     */
    public static String appHostName = CommonService.NEWS_APP_HOSTNAME;

    public String functionName;
    public LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    public HashMap<String, ArrayList<String>> arrParams = new HashMap<String, ArrayList<String>>();
    public int responseCode;
    public Header[] header;
    public String errorCode = "";
    public String errorMessage = "";
    public ICallService callService;
    public IFinishCallService finishCallService;

    String content;

    /**
     * Both run the listener on the main thread once a call service sends them a message.
     */
    public Handler handleFinishCallService = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            finishCallService.onFinishCallService(BaseService.this);
        }
    };

    public Handler handleErrorCallService = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            finishCallService.onErrorConnecting(BaseService.this, errorMessage);
        }
    };

    public abstract void callService();

    public void setCallService(ICallService callService) {
        this.callService = callService;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setFinishCallService(IFinishCallService finishCallService) {
        this.finishCallService = finishCallService;
    }

    public void addParams(String name, String value) {
        params.put(name, value);
    }

    /**
     * Keeps the whole body, so that getContent can give it to the listener after the connection is
     * gone.
     */
    public void parseData(InputStream is) {
        content = CommonUtils.convertStreamToString(is);
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    public static DefaultHttpClient getClient() {
        return new DefaultHttpClient();
    }

    /**
     * A client on the given one's parameters whose https accepts whatever certificate the server
     * shows.
     */
    public static HttpClient getSSLClient(HttpClient client) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            SSLSocketFactory sslFactory = new SSLSocketFactory(context.getSocketFactory());
            sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslFactory, 443));
            return new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(), registry), client.getParams());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
