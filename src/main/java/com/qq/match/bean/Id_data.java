/*
 * Gathers identifier fields for a report: distinct_id, aid, the imei with its md5 and sha1 forms,
 * an install time string and a nested Oaid. The setters store values exactly as given, so nothing
 * here computes imei_md5 or imei_sha1 or checks that they match imei. Callers must keep those
 * three fields in step themselves.
 */
package com.qq.match.bean;

public class Id_data {

    private String distinct_id = "";
    private String aid = "";//苹果唯一id
    private String imei = "";//安卓唯一id
    private String imei_md5 = "";//md5的imei
    private String imei_sha1 = "";//sha1的imei
    private String install_time = "";//手机安装sdk时间
    /**
     * Stays null until setOaid is called, unlike the string fields, which start empty.
     */
    private Oaid oaid;//oaid


    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public String getDistinct_id() {
        return this.distinct_id;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return this.aid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei_md5(String imei_md5) {
        this.imei_md5 = imei_md5;
    }

    public String getImei_md5() {
        return this.imei_md5;
    }

    public void setImei_sha1(String imei_sha1) {
        this.imei_sha1 = imei_sha1;
    }

    public String getImei_sha1() {
        return this.imei_sha1;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getInstall_time() {
        return this.install_time;
    }

    public void setOaid(Oaid oaid) {
        this.oaid = oaid;
    }

    public Oaid getOaid() {
        return this.oaid;
    }

    /**
     * Nests the Oaid's own toString output, or prints oaid=null when none was set.
     */
    @Override
    public String toString() {
        return "id_data{" +
                "distinct_id='" + distinct_id + '\'' +
                ", aid='" + aid + '\'' +
                ", imei='" + imei + '\'' +
                ", imei_md5='" + imei_md5 + '\'' +
                ", imei_sha1='" + imei_sha1 + '\'' +
                ", install_time='" + install_time + '\'' +
                ", oaid=" + oaid +
                '}';
    }
}
