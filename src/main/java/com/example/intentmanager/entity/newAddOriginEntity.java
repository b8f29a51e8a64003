package com.example.intentmanager.entity;

/**
 * Reply to adding the trace contact card. The status key here is saveStatus.
 */
public class newAddOriginEntity {
    /**
     * saveStatus : true
     * msg : 保存成功
     */

    private String saveStatus;
    private String msg;

    public String getSaveStatus() {
        return saveStatus;
    }

    public String getMsg() {
        return msg;
    }
}
