package com.obvenix.credit.share.bean;

/**
 * 分享返回结果
 */

public class ShareResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    /**
     * Code and message are fixed here; the class offers no way to change them.
     */
    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }


}
