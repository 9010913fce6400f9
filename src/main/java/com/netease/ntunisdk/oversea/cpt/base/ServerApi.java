/*
 * Runs a request end to end: it sends the request through UrlConnectImpl and passes the reply to
 * the request's dispatchResp. On any failure, if HTTP DNS is supported and switching its mode for
 * the URL succeeds, the whole fetch is retried recursively; otherwise the exception is rethrown.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import android.app.Activity;

import com.netease.mpay.httpdns.HttpDns;
import com.netease.ntunisdk.oversea.cpt.Utils;

public class ServerApi<T> {

    public T fetch(Activity context, AbstractRequest<T> request) throws ApiException {
        try {
            return request.dispatchResp(context, UrlConnectImpl.connect(request.getURL(), request.getMethod(), request.createHeaders(context), request.createDatas(context)));
        }catch (Exception e){
            if(Utils.isSupportHttpDNS() && HttpDns.getInstance().switchHttpDnsMode(request.getURL())){
                return fetch(context, request);
            }else {
                throw e;
            }
        }
    }
}
