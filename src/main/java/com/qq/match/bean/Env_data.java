/*
 * Holds environment strings for a report behind plain getters and setters: country, language, ua,
 * zone offset, os and os version. Every field starts empty except os, which starts as "Android"
 * and keeps that value unless setOs replaces it.
 */
package com.qq.match.bean;

public class Env_data {
    private String country = "";
    private String lang = "";
    private String ua = "";
    /**
     * Kept as a String, so whatever format the caller passes is stored and printed unchanged.
     */
    private String zone_offset = "";
    private String os = "Android";
    private String os_ver = "";

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return this.country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return this.lang;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getUa() {
        return this.ua;
    }

    public void setZone_offset(String zone_offset) {
        this.zone_offset = zone_offset;
    }

    public String getZone_offset() {
        return this.zone_offset;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    /**
     * Every value is printed in single quotes, so an unset field shows as country='' rather than
     * being left out.
     */
    @Override
    public String toString() {
        return "env_data{" +
                "country='" + country + '\'' +
                ", lang='" + lang + '\'' +
                ", ua='" + ua + '\'' +
                ", zone_offset='" + zone_offset + '\'' +
                ", os='" + os + '\'' +
                ", os_ver='" + os_ver + '\'' +
                '}';
    }
}
