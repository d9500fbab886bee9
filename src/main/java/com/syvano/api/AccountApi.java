/*
 * Sends the two phone-verification requests of account sign-up: requestSmsCode asks the server to
 * send a code to a phone number, and registerPhone submits that number with the code received.
 * Each method builds a JSON body, wires an ApiErrorListener to a Volley POST request and hands it
 * to the inherited submit. A success response reaches the caller's callback with a null error,
 * parsed into a status by StatusParser for the code request and passed on raw for registration.
 */
package com.syvano.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syvano.BaseApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi extends BaseApi {
    @SuppressWarnings("unchecked")
    public void requestSmsCode(final String phone, final BooleanCallback callback) {
        String url = ApiConfig.baseUrl + "v1/users/mine/sms/";
        // The listener has to exist before the request, because the request constructor takes it;
        // it is handed that request once the request is built.
        ApiErrorListener errorListener = new ApiErrorListener(callback, url);

        JSONObject param = new JSONObject();
        try {
            param.put("account_type", "sms");
            param.put("account_id", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // With a null callback the response is simply dropped.
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, errorListener);

        errorListener.setRequest(request);
        submit(request);
    }

    @SuppressWarnings("unchecked")
    public void registerPhone(final String phone, final String code, final Callback<JSONObject> callback) {
        String url = ApiConfig.baseUrl + "v1/users/mine/phone/register/";
        // The same listener-then-request order as the SMS request applies here.
        ApiErrorListener errorListener = new ApiErrorListener(callback, url);

        JSONObject param = new JSONObject();
        try {
            param.put("source", "sms");
            param.put("phone", phone);
            param.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, response);
                }
            }
        }, errorListener);

        errorListener.setRequest(request);
        submit(request);
    }
}
