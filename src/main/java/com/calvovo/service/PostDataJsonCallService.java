/*
 * POST strategy that sends a caller-supplied JSON string as the request body. buildURL appends "/"
 * and the function name to appHostName. callService posts data with JSON Accept and Content-Type
 * headers, using a client from BaseService.getSSLClient. It then records the response on the
 * service the same way GetCallService does.
 */
package com.calvovo.service;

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

public class PostDataJsonCallService implements ICallService {
    private String data;

    public PostDataJsonCallService() {
        // The body starts as an empty string, so a post made without setData carries a zero-length
        // body.
        data = "";
    }

    public PostDataJsonCallService(String data) {
        this.data = data;
    }
    
    /**
     * Method for build url service
     */
    @Override
    public String buildURL(BaseService baseService) {
        StringBuffer url = new StringBuffer(BaseService.appHostName);
        url.append("/" + baseService.functionName);

        return url.toString().replace("?&", "?");
    }
    
    /**
     * Method for call service
     */
    @Override
    public void callService(String url, BaseService baseService) {
        // A fresh client wrapped by getSSLClient is made on each call, rather than using the
        // getClient of the GET and form strategies. The 10000 ms limit caps only connection setup,
        // not the wait for the response.
        HttpClient client = BaseService.getSSLClient(new DefaultHttpClient());
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout  
        
        try {
            HttpPost post = new HttpPost(url);

            Log.i(ConstantLog.TAG_RESULT, "JSON = " + data);
            // data is sent as given, in UTF-8, and is logged in full first. Nothing checks that it
            // is valid JSON.
            StringEntity se = new StringEntity(data, "UTF-8");  
            post.setEntity(se);
            
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/json");
            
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
    
}
