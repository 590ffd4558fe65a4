/*
 * Fixes the endpoint for one request and reuses Respone_com, the same response type
 * Request_ceshigood uses, handing it to a subclass through onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshibad extends BaseRequest {
    @Override
    public String getUrl() {
        return "http://app.astro-api.example/xingzuoapp202/ceshibad";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return Respone_com.class;
    }

    @Override
    public void onDispatchMessage(Object response) {
        // This cast must stay in step with getResponseClass; a mismatch throws ClassCastException
        // here.
        Respone_com respone = (Respone_com) response;
        onRespond(respone);
    }

    public abstract void onRespond(Respone_com respone);
}
