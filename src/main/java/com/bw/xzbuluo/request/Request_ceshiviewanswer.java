/*
 * Fixes the endpoint and response type for one request; the typed Respone_ceshiviewanswer goes to
 * a subclass's onRespond, the same type Request_ceshiview delivers.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshiviewanswer extends BaseRequest {
    @Override
    public String getUrl() {
        return "http://app.astro-api.example/xingzuoapp202/ceshiviewanswer";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return Respone_ceshiviewanswer.class;
    }

    @Override
    public void onDispatchMessage(Object response) {
        // The cast assumes the class getResponseClass returns; a null response passes through as
        // null.
        Respone_ceshiviewanswer respone = (Respone_ceshiviewanswer) response;
        onRespond(respone);
    }

    public abstract void onRespond(Respone_ceshiviewanswer respone);
}
