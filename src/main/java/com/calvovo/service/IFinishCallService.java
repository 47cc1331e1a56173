/*
 * Callbacks for a BaseService; the GET and POST strategies invoke onParsingData themselves.
 */
package com.calvovo.service;

public interface IFinishCallService {
    public void onFinishCallService(BaseService baseService);
    
    public void onParsingData(BaseService baseService);

    public void onErrorConnecting(BaseService baseService, String message);
}
