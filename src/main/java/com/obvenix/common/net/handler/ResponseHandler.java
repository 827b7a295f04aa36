/*
 * Parses a raw server response and reacts to its error type with user-facing side effects. It is a
 * lazily created singleton. handleResponse reads type, resCode and resMsg from the parsed
 * BaseResponse and then either shows resMsg in a MessageToast or, for an invalid-token code, opens
 * the login screen. Both the toasts and the activity start use the application context from
 * CommonApplication.
 */
package com.obvenix.common.net.handler;

import android.content.Intent;

import com.obvenix.common.CommonApplication;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.widget.MessageToast;

public class ResponseHandler {

    private static ResponseHandler instance = null;

    private ResponseHandler() {

    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from each creating an instance.
     */
    public static ResponseHandler getInstance() {
        if (instance == null) {
            synchronized (ResponseHandler.class) {
                if (instance == null) {
                    instance = new ResponseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Only types 2, 3 and 5 have an effect. Types 2 and 3 show resMsg only when cancelPending is false.
     * Type 5 acts only for code 1004.
     */
    public void handleResponse(String response, boolean cancelPending) {
        BaseResponse bs = JsonUtil.fromJson(response, BaseResponse.class);
        String resCode = bs.getResCode();
        String msg = bs.getResMsg();
        switch (bs.getType()) {
            case 2:
            case 3:
                if (!cancelPending) {
                    MessageToast.makeText(CommonApplication.getContext(), msg).show();
                }
                break;
            case 5:
                if ("1004".equals(resCode)) {
                    // token无效
                    Intent loadIntent = new Intent("com.obvenix.credit.me.user.LoginActivity");
                    // The intent is matched by its action string, not by a class. It is started
                    // from the application context, which is not an activity, so it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loadIntent.putExtra("isTokenInvalid", true);
                    CommonApplication.getContext().startActivity(loadIntent);
                    MessageToast.makeText(CommonApplication.getContext(), msg).show();
                }
                break;
            default:
                break;
        }
    }
}
