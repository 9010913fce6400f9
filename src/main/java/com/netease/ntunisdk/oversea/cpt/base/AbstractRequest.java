/*
 * Builds the shared form parameters, headers, URL and response check for concrete API requests;
 * each subclass supplies its own fields through getDatas, and these are merged over the common
 * ones. Language, channel, game id, host and the test and debug switches are read from SDKContext
 * on every call. They therefore reflect its state when the request is sent, not when it was
 * constructed.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.oversea.cpt.SDKContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequest<T> implements Request<T> {

    protected String apiSuffix;
    protected String method;
    protected String sdkUid;
    protected String sign;

    public AbstractRequest(String method, String apiSuffix, String sign, String sdkUid){
        this.method = method;
        this.apiSuffix =  apiSuffix;
        this.sign = sign;
        this.sdkUid = sdkUid;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public HashMap<String, String> createDatas(Context context) {
        HashMap<String, String> map = new HashMap();
        map.put("lang", SDKContext.getInstance().getLanguage());
        map.put("login_channel", SDKContext.getInstance().getLoginChannel());
        map.put("jf_game_id", SDKContext.getInstance().getJfGameId());
        map.put("app_channel", SDKContext.getInstance().getAppChannel());
        map.put("sdkuid", sdkUid);
        map.put("sign", Base64.encodeToString(sign.getBytes(), 11));
        //cpt项目短标识
        map.put("cp", "a");
        //cpt项目版本号
        map.put("cv", "1.1.0");
        if(SDKContext.getInstance().isGasTest()) {
            map.put("gas_env", "test"); //gas_env=test,gas测试域名，测试环境使用
        }
        map.put("debug_mode", SDKContext.getInstance().getDebugMode());

        // Subclass fields are added last, so any key they repeat, such as lang or sign, replaces
        // the common value; a null map adds nothing.
        HashMap<String, String> paramsMap = getDatas(context);
        if(paramsMap != null) {
            map.putAll(paramsMap);
        }
        return map;
    }

    protected abstract HashMap<String, String> getDatas(Context context);

    @Override
    public T dispatchResp(Activity activity, Response response) throws ApiException {
        String jsonString = new String(response.content);
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing code counts as 0, so only an explicit non-zero code becomes an
            // ApiException carrying the server's code and msg; otherwise the raw response is
            // handed to parseResp.
            int code = json.optInt("code", 0);
            String msg = json.optString("msg", "");
            if(code != 0) {
                throw new ApiException(code, msg);
            }else {
                return parseResp(activity, response);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is reported as error code 4.
            throw new ApiException(4, "result is error");
        }
    }

    @Override
    public String getURL() {
        String host = SDKContext.getInstance().getHost();
        // The suffix is appended as is, so host and apiSuffix must between them supply exactly one
        // separating slash.
        return host + apiSuffix;
    }

    @Override
    public HashMap<String, String> createHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
