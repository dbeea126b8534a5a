/*
 * Sends three payment-password requests (verify, check and set) and turns their replies into
 * messages for the caller's Handler. Each request method stores the handler, then sends parameters
 * built by ParamsBuilder along with a numeric code and this object as callback. onResponse and
 * onError switch on that same code, received as what, to decide how to parse or report. The
 * handler lives in one inherited field, so a later request replaces the handler used for replies
 * to an earlier one.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.cache.ResRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.model.CheckMPwdResponse;
import com.baidu.android.pay.params.ParamsBuilder;
import com.baidu.android.pay.util.JsonUtil;

import org.json.JSONException;

/**
 * 支付密码相关请求的封装
 */
public class PwdRequest extends BaseRequest {

    public PwdRequest(Context context) {
        super(context);
    }

    public void requestVerifyPwd(String accessKey, String pwd, String token, Handler handler){
        this.handler = handler;
        RequestSender.send(40993,
                ParamsBuilder.buildVerifyPwdParams(accessKey, pwd, token), this);
    }

    public void requestCheckPwd(String accessKey, String pwd, String token, Handler handler){
        this.handler = handler;
        RequestSender.send(40994,
                ParamsBuilder.buildCheckPwdParams(accessKey, pwd, token), this);
    }

    public void requestSetPwd(String accessKey, String pwd, String newPwd, String token, String payChannel, Handler handler){
        this.handler = handler;
        RequestSender.send(40995,
                ParamsBuilder.buildSetPwdParams(accessKey, pwd, newPwd, token, payChannel), this);
    }

    @Override
    public void onError(int what, ResRequest request, CacheException e) {
        if (!super.handleCommonError(what, request, e)) {
            // Only errors that the base class did not handle reach the caller, carrying the
            // exception's error code and localized message.
            sendErrorMessage(-57345, what, e.getErrorCode(), e.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(int what, ResRequest request, Object obj) {
        //根据不同的请求处理回调业务
        BaseResponse baseResponse = null;
        try {
            // Verify and set replies parse as a plain BaseResponse and check replies as
            // CheckMPwdResponse; any other code leaves baseResponse null and is reported as a
            // failure below.
            switch (what) {
                case 40993:
                case 40995:
                    baseResponse = JsonUtil.fromJson(
                            (String) obj, BaseResponse.class);
                    break;
                case 40994:
                    baseResponse = JsonUtil.fromJson(
                            (String) obj, CheckMPwdResponse.class);
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            // A parse error is treated the same as an unknown code.
            baseResponse = null;
        }
        // On success the parsed response travels in the bundle under extra_pay_result; otherwise
        // the failure code is sent with an empty string.
        if (null != baseResponse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_pay_result", baseResponse);
            sendMessage(-57344, what, bundle);
        } else {
            sendMessage(-57348, what, "");
        }
    }
}
