/*
 * Carries device details for a report through plain getters and setters: brand, CPU flags and
 * counts, model names, a Dim for the screen and a wifi flag. Strings start empty, booleans start
 * false, cpu_count starts at zero and dim starts null, so readers must allow a missing Dim until
 * setDim is called.
 */
package com.qq.match.bean;

public class Device_data {
    private String brand = "";
    private boolean cpu_64bits = false;
    private int cpu_count;
    private String cpu_speed = "";
    private String cpu_type = "";
    private String device_model = "";
    /**
     * Null by default. toString then prints dim=null instead of nested dim{...} text.
     */
    private Dim dim;
    private String model = "";
    private boolean wifi = false;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setCpu_64bits(boolean cpu_64bits) {
        this.cpu_64bits = cpu_64bits;
    }

    public boolean getCpu_64bits() {
        return this.cpu_64bits;
    }

    public void setCpu_count(int cpu_count) {
        this.cpu_count = cpu_count;
    }

    public int getCpu_count() {
        return this.cpu_count;
    }

    public void setCpu_speed(String cpu_speed) {
        this.cpu_speed = cpu_speed;
    }

    public String getCpu_speed() {
        return this.cpu_speed;
    }

    public void setCpu_type(String cpu_type) {
        this.cpu_type = cpu_type;
    }

    public String getCpu_type() {
        return this.cpu_type;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_model() {
        return this.device_model;
    }

    public void setDim(Dim dim) {
        this.dim = dim;
    }

    public Dim getDim() {
        return this.dim;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return this.model;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean getWifi() {
        return this.wifi;
    }

    /**
     * cpu_64bits and cpu_count are wrapped in single quotes like the strings, but wifi and dim are
     * not. For example, a cpu_count of 8 prints as cpu_count='8', while a true wifi prints as
     * wifi=true.
     */
    @Override
    public String toString() {
        return "device_data{" +
                "brand='" + brand + '\'' +
                ", cpu_64bits='" + cpu_64bits + '\'' +
                ", cpu_count='" + cpu_count + '\'' +
                ", cpu_speed='" + cpu_speed + '\'' +
                ", cpu_type='" + cpu_type + '\'' +
                ", device_model='" + device_model + '\'' +
                ", dim=" + dim +
                ", model='" + model + '\'' +
                ", wifi=" + wifi +
                '}';
    }
}
