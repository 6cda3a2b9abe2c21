/*
 * Holds the tools section: an enable switch, false until set, and a list of ToolsList entries that
 * toString prints under the label ToolsList.
 */
package com.qq.control.bean;

import java.util.List;

public class Tools {
    private boolean isEnable;
    private List<ToolsList> list;

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public boolean getIsEnable() {
        return isEnable;
    }

    public void setList(List<ToolsList> list) {
        this.list = list;
    }
    public List<ToolsList> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "Tools{" +
                "isEnable=" + isEnable +
                ", ToolsList=" + list +
                '}';
    }
}
