package com.example.intentmanager.entity;

/**
 * Reply to updating the trace contact card.
 */
public class UpdateOriginEntity {
    /**
     * status : true
     * msg : 编辑成功
     */

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
