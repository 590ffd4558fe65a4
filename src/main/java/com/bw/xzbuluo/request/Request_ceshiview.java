/*
 * Fixes one endpoint but parses into Respone_ceshiviewanswer, the same response type as
 * Request_ceshiviewanswer, which a subclass receives through onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshiview extends BaseRequest {
    @Override
    public String getUrl() {
        return "http://app.astro-api.example/xingzuoapp202/ceshiview";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return Respone_ceshiviewanswer.class;
    }

    @Override
    public void onDispatchMessage(Object response) {
        // Must match getResponseClass; if either changes alone, this cast throws
        // ClassCastException at dispatch.
        Respone_ceshiviewanswer respone = (Respone_ceshiviewanswer) response;
        onRespond(respone);
    }

    public abstract void onRespond(Respone_ceshiviewanswer respone);
}
