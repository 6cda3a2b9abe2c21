/*
 * Holds an OAID value with its md5 and sha1 forms, two flags and a msg string, each set field by
 * field. The flags use accessors named setIsLat/getIsLat and setIsManual/getIsManual rather than
 * the field names, and both flags default to false.
 */
package com.qq.match.bean;

public class Oaid {
    private boolean is_lat;
    private boolean is_manual;
    private String val = "";
    private String val_md5 = "";
    private String val_sha1 = "";

    /**
     * Set independently of val, so a value and a msg can both be present at once.
     */
    private String msg = "";    //错误码解析

    public void setIsLat(boolean is_lat) {
        this.is_lat = is_lat;
    }

    public boolean getIsLat() {
        return this.is_lat;
    }

    public void setIsManual(boolean is_manual) {
        this.is_manual = is_manual;
    }

    public boolean getIsManual() {
        return this.is_manual;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getVal() {
        return this.val;
    }

    public void setVal_md5(String val_md5) {
        this.val_md5 = val_md5;
    }

    public String getVal_md5() {
        return this.val_md5;
    }

    public void setVal_sha1(String val_sha1) {
        this.val_sha1 = val_sha1;
    }

    public String getVal_sha1() {
        return this.val_sha1;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Labels the flags isLat and isManual, matching the accessor names rather than the field
     * names.
     */
    @Override
    public String toString() {
        return "oaid{" +
                "isLat=" + is_lat +
                ", isManual=" + is_manual +
                ", val='" + val + '\'' +
                ", val_md5='" + val_md5 + '\'' +
                ", val_sha1='" + val_sha1 + '\'' +
                ", msg ='" + msg + '\'' +
                '}';
    }
}
