/*
 * Fixes the endpoint for one request and reuses Respone_com, shared with Request_ceshibad,
 * delivering it to a subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshigood extends BaseRequest {
    @Override
    public String getUrl() {
        return "http://app.astro-api.example/xingzuoapp202/ceshigood";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return Respone_com.class;
    }

    @Override
    public void onDispatchMessage(Object response) {
        // The cast relies on getResponseClass naming Respone_com; changing one without the other
        // throws ClassCastException.
        Respone_com respone = (Respone_com) response;
        onRespond(respone);
    }

    public abstract void onRespond(Respone_com respone);
}
