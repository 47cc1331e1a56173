/*
 * GET strategy for BaseService. buildURL turns the service's function name and parameter maps into
 * a query string. callService fetches that URL, stores the status and headers on the service and
 * passes the body to its parseData. It then signals the finish handler, or the error handler on
 * failure.
 */
package com.calvovo.service;

import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetCallService implements ICallService {

    public GetCallService() {

    }

    @Override
    public String buildURL(BaseService baseService) {
        // Example: host H, functionName "news", params {q="a b"} and arrParams {ids=[1,2]} give
        // H+"news?&q=a+b&ids[]=1&ids[]=2", which the final replace turns into
        // H+"news?q=a+b&ids[]=1&ids[]=2". Values are encoded but keys are not, and with no params
        // the URL ends in a bare "?".
        StringBuffer url = new StringBuffer(BaseService.appHostName);
        url.append(baseService.functionName + "?");

        for (Entry<String, String> entry : baseService.params.entrySet()) {
            url.append("&" + entry.getKey() + "="
                    + URLEncoder.encode(entry.getValue()));

        }

        // support for ArrayList
        for(Iterator<Entry<String, ArrayList<String>>> it = baseService.arrParams.entrySet().iterator(); it.hasNext();)
        {
            Entry<String, ArrayList<String>> entry = it.next();
            String key = entry.getKey().toString();
            ArrayList<String> valueStrings = entry.getValue();
            
            for(int i= 0; i < valueStrings.size(); i++)
            {
                url.append("&" + key + "[]=" + URLEncoder.encode(valueStrings.get(i)));
            }
        }
        
        return url.toString().replace("?&", "?");
    }

    @Override
    public void callService(String url, BaseService baseService) {
        Log.d(ConstantLog.TAG_DEBUG, url);

        try {
            DefaultHttpClient client = BaseService.getClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = client.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            // Status and headers are stored before parsing and whatever the status code is, so a
            // non-2xx body is still parsed.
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
            // Any exception lands here, including one thrown by parseData or onParsingData, and is
            // recorded as code "001" with the exception text.
            baseService.errorCode = "001";
            baseService.errorMessage = e.toString();

            if (baseService.finishCallService != null) {
                baseService.handleErrorCallService.sendEmptyMessage(0);
            }
            Log.i("Connect Service Error:", e.toString());
        }
    }

}
