/*
 * Plain serializable envelope for a server reply, filled by JSON parsing. ResponseHandler acts on
 * type, resCode and resMsg. MainActivity compares resCode with CodeUtils.CODE_0000 and parses
 * resContent as a second JSON document.
 */
package com.obvenix.common.net.http.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3602402242208234076L;

    /**
     * 服务器响应代码, 详见类型CodeUtils
     */
    private String resCode;
    /**
     * 服务器响应包含内容, 如果服务器正常反馈, 此内容将包含服务器反馈的实际内容，json串
     */
    private String resContent;
    /**
     * 服务器响应消息, 如果服务器异常反馈, 此内容将显示错误信息
     */
    private String resMsg;
    /**
     * 请求错误类型
     */
    private int type;

    public String getResCode() {
        return resCode;
    }

    public String getResContent() {
        return resContent;
    }

    public String getResMsg() {
        return resMsg;
    }

    /**
     * Only the values 2, 3 and 5 lead to any action in ResponseHandler.
     */
    public int getType() {
        return type;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResContent(String resContent) {
        this.resContent = resContent;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setType(int type) {
        this.type = type;
    }

}
