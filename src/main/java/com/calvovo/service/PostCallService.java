/*
 * Form POST strategy. The URL holds only the host and function name, and params travel as a UTF-8
 * form body built by getEntry. Response handling matches GetCallService: status and headers are
 * stored and the body is handed to parseData, followed by onParsingData and the finish handler. On
 * any exception it records code "001" and signals the error handler instead.
 */
package com.calvovo.service;

import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostCallService implements ICallService {

    @Override
    public String buildURL(BaseService baseService) {
        StringBuffer url = new StringBuffer(BaseService.appHostName);
        // Yields appHostName + "/" + functionName + "/", so "login" becomes H + "/login/". No
        // query string is added.
        url.append("/" + baseService.functionName + "/");
        return url.toString();
    }

    @Override
    public void callService(String url, BaseService baseService) {
        DefaultHttpClient client = BaseService.getClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            // Because the body is built inside the try, an encoding failure is reported through
            // the error handler just like a network failure.
            httpPost.setEntity(getEntry(baseService));
            HttpResponse response = client.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();
            baseService.responseCode = statusLine.getStatusCode();
            baseService.header = response.getAllHeaders();

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            baseService.parseData(is);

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

    public HttpEntity getEntry(BaseService baseService)
            throws UnsupportedEncodingException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Only params is sent and arrParams is not read. Each key and value is converted with
        // toString, so a null value throws and ends in the error path.
        for (Map.Entry<String, String> entry : baseService.params.entrySet()) {
            nvps.add(new BasicNameValuePair(entry.getKey().toString(), entry
                    .getValue().toString()));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
        return entity;
    }
}
