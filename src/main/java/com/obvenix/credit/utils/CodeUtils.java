package com.obvenix.credit.utils;

public enum  CodeUtils {
    CODE_0000("0000","处理成功"),
    CODE_1001("1001","验签失败"),
    CODE_1017("1017","参数为空或格式错误"),
    CODE_9003("9003","网络繁忙，请稍后重试");
    private   String  code;
    private   String  messsage;
    CodeUtils(String code,String  messsage){
        this.code=code;
        this.messsage=messsage;
    }

    public String getCode() {
        return code;
    }

    public String getMesssage() {
        return messsage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMesssage(String messsage) {
        this.messsage = messsage;
    }
}
