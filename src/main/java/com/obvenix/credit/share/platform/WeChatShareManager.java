/*
 * Sends a Shared item to WeChat as a text message through the WeChat open SDK. One lazily created
 * instance builds and registers the IWXAPI once from the application context. shareText puts the
 * item's link in the message text, adds title and description, and sends it to the scene the
 * caller passes.
 */
package com.obvenix.credit.share.platform;

import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.share.bean.Shared;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享管理
 */

public class WeChatShareManager {

    private static WeChatShareManager instance;
    public IWXAPI api;


    private WeChatShareManager() {
        api = WXAPIFactory.createWXAPI(CreditApplication.getContext(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    public static WeChatShareManager getInstance() {
        if (instance == null) {
            // Locks on QqShareManager.class, so creation here is serialized by the same lock that
            // manager uses.
            synchronized (QqShareManager.class) {
                if (instance == null) {
                    instance = new WeChatShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Suffixes the current time in milliseconds, e.g. "text" at 1700000000000 ms gives
     * "text1700000000000"; a null prefix gives just the digits.
     */
    private String appendTimestamp(String transaction) {
        if (transaction == null) {
            transaction = String.valueOf(System.currentTimeMillis());
        } else {
            transaction += System.currentTimeMillis();
        }

        return transaction;
    }


    public void shareText(Shared shared, int scene) {

        // 初始化数据
        WXTextObject textObject = new WXTextObject();
        textObject.text = shared.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.title = shared.getTitle();
        msg.description = shared.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("text");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);

    }

}
