/*
 * Holds three app strings for a report behind plain getters and setters. Each field starts as an
 * empty string, so toString prints app_ver='' rather than null until a value is set.
 */
package com.qq.match.bean;

public class App_data {
    private String app_ver =""; //应用版本
    private String bundle_id ="";//应用包名
    private String sdk_ver =""; //sdk版本

    public void setApp_ver(String app_ver){
		this.app_ver = app_ver;
	}
	public String getApp_ver(){
		return this.app_ver;
	}
	public void setBundle_id(String bundle_id){
		this.bundle_id = bundle_id;
	}
	public String getBundle_id(){
		return this.bundle_id;
	}
	public void setSdk_ver(String sdk_ver){
		this.sdk_ver = sdk_ver;
	}
	public String getSdk_ver(){
		return this.sdk_ver;
	}
	/**
	 * A field set to null prints as the word null inside its quotes.
	 */
	@Override
	public String toString() {
		return "app_data{" +
				"app_ver='" + app_ver + '\'' +
				", bundle_id='" + bundle_id + '\'' +
				", sdk_ver='" + sdk_ver + '\'' +
				'}';
	}
}
