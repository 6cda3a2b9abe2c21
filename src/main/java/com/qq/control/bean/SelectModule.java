/*
 * Holds the module-selection section: an enable switch, false until set, and a list of
 * SelectMoudleList entries that toString prints through their own toString.
 */
package com.qq.control.bean;

import java.util.List;

public class SelectModule {
    private boolean isEnable;
    private List<SelectMoudleList> list;

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public boolean getIsEnable() {
        return isEnable;
    }

    public void setList(List<SelectMoudleList> list) {
        this.list = list;
    }
    public List<SelectMoudleList> getList() { return list; }

    @Override
    public String toString() {
        return "SelectModule{" +
                "isEnable=" + isEnable +
                ", SelectMoudleList=" + list +
                '}';
    }
}
