/*
 * POST strategy that sends jsRegister as a JSON body with HTTP Basic authentication. Each
 * constructor builds the Authorization value from a user and password. The two-argument form
 * leaves jsRegister null, so setJsRegister must be called before callService. The URL is
 * appHostName + "/" + functionName + "/", and the response is stored and reported the same way as
 * in the other strategies.
 */
package com.calvovo.service;

import android.util.Base64;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * A Class for request http post using SSL
 *
 */
public class PostSSLCallService implements ICallService {

    /**
     * Holds the full header value, including the "Basic " prefix. setAuthorization stores its
     * argument as is, so a new value must carry its own scheme.
     */
    private String authorization;
    private JSONObject jsRegister;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public JSONObject getJsRegister() {
        return jsRegister;
    }

    public void setJsRegister(JSONObject jsRegister) {
        this.jsRegister = jsRegister;
    }

    public PostSSLCallService(String user, String pass) {
        // Example: user "u" and pass "p" give "u:p", which is "dTpw" in Base64, so the header is
        // "Basic dTpw". NO_WRAP keeps a line break out of the header value.
        this.authorization = "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
    }

    public PostSSLCallService(String user, String pass, JSONObject jsRegister) {
        this.jsRegister = jsRegister;
        this.authorization = "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
    }
    
    /**
     * Method for build url service
     */
    @Override
    public String buildURL(BaseService baseService) {
        StringBuffer url = new StringBuffer(BaseService.appHostName);
        url.append("/" + baseService.functionName + "/");

        return url.toString().replace("?&", "?");
    }
    
    /**
     * Method for call service
     */
    @Override
    public void callService(String url, BaseService baseService) {
        // Like PostDataJsonCallService, this makes a new client on each call, and its 10 s timeout
        // covers the connection only.
        HttpClient client = BaseService.getSSLClient(new DefaultHttpClient());
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout  
        
        try {
            HttpPost post = new HttpPost(url);

            // If jsRegister is null, this toString throws inside the try, so the call ends in the
            // error handler with code "001" and nothing is sent.
            Log.i(ConstantLog.TAG_RESULT, "JSON = " + jsRegister.toString());
            StringEntity se = new StringEntity(jsRegister.toString(), "UTF-8");  
            post.setEntity(se);
            
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/json");
            // The same credentials go on every request made through this instance.
            post.setHeader("Authorization", authorization);
            
            HttpResponse response = client.execute(post);

            StatusLine statusLine = response.getStatusLine();
            baseService.responseCode = statusLine.getStatusCode();
            baseService.header = response.getAllHeaders();

            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();

            baseService.parseData(in);

            if (baseService.finishCallService != null) {
                baseService.finishCallService.onParsingData(baseService);
                baseService.handleFinishCallService.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();

            baseService.errorCode = "001";
            baseService.errorMessage = e.toString();

            if (baseService.finishCallService != null) {
                baseService.handleErrorCallService.sendEmptyMessage(0);
            }
            Log.i("Connect Service Error:", e.toString());
        }
    }
}
