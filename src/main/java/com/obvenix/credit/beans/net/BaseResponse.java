/*
 * Holds the common envelope of a server reply: a result code, a message, the content as a raw
 * string and an int type. The content is kept unparsed, so any structure inside it must be parsed
 * by whoever reads it.
 */
package com.obvenix.credit.beans.net;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private static final long serialVersionUID = -3602402242208234076L;
    private String resCode;
    private String resContent;
    private String resMsg;
    private int type;

    public String getResCode() {
        return this.resCode;
    }

    public String getResContent() {
        return this.resContent;
    }

    public String getResMsg() {
        return this.resMsg;
    }

    public int getType() {
        return this.type;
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
