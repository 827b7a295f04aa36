/*
 * Maps server result code strings to their display messages. The setters change the single shared
 * enum constant, so any change is seen by every user of that constant in the process.
 */
package com.obvenix.credit.utils;

public enum  CodeUtils {
    CODE_0000("0000","处理成功"),
    CODE_1001("1001","验签失败"),
    CODE_1017("1017","参数为空或格式错误"),
    CODE_9003("9003","网络繁忙，请稍后重试");
    private   String  code;
    private   String  message;
    CodeUtils(String code,String  message){
        this.code=code;
        this.message=message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
