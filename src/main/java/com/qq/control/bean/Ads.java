/*
 * Holds the ads section of the configuration: an enable switch, false until set, and a list of
 * AdsList entries, one per ad platform.
 */
package com.qq.control.bean;

import java.util.List;

public class Ads {
    private boolean isEnable;
    private List<AdsList> list;

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public boolean getIsEnable() {
        return isEnable;
    }

    public void setList(List<AdsList> list) {
        this.list = list;
    }
    public List<AdsList> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "Ads{" +
                "isEnable=" + isEnable +
                ", AdsList=" + list +
                '}';
    }
}
