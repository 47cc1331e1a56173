/*
 * Strategy for turning a BaseService into a URL and then executing it.
 */
package com.calvovo.service;

public interface ICallService {
    public String buildURL(BaseService baseService);

    public void callService(String url, BaseService baseService);
}
