/*
 * Bundles the app, env, device and id sections into one report object. Each section is null until
 * its setter runs.
 */
package com.qq.match.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {
	private App_data app_data;
	private Env_data env_data;
	private Device_data device_data;
	private Id_data id_data;

	public void setApp_data(App_data app_data) {
		this.app_data = app_data;
	}

	public App_data getApp_data() {
		return this.app_data;
	}

	public void setEnv_data(Env_data env_data) {
		this.env_data = env_data;
	}

	public Env_data getEnv_data() {
		return this.env_data;
	}

	public void setDevice_data(Device_data device_data) {
		this.device_data = device_data;
	}

	public Device_data getDevice_data() {
		return this.device_data;
	}

	public void setId_data(Id_data id_data) {
		this.id_data = id_data;
	}

	public Id_data getId_data() {
		return this.id_data;
	}

	/**
	 * Builds one nested string by calling each section's toString, so a missing section prints as
	 * null. The outer label is AnalyticsReportBean.
	 */
	@Override
	public String toString() {
		return "AnalyticsReportBean{" +
				"app_data=" + app_data +
				", env_data=" + env_data +
				", device_data=" + device_data +
				", id_data=" + id_data +
				'}';
	}
}
