/*
 * Holds the attribution section: an enable switch and an ordered list of entries.
 * QQSDKInit.initAttribution reads index 0 as the af entry and index 1, when present, as the reyun
 * entry, so the order of entries matters.
 */
package com.qq.control.bean;

import java.util.List;

public class Attribution {
    private boolean isEnable;
    private List<AttributionList> list;

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public boolean getIsEnable() {
        return isEnable;
    }

    public void setList(List<AttributionList> list) {
        this.list = list;
    }
    public List<AttributionList> getList() { return list; }

    @Override
    public String toString() {
        return "Attribution{" +
                "isEnable=" + isEnable +
                ", AttributionList=" + list +
                '}';
    }
}
