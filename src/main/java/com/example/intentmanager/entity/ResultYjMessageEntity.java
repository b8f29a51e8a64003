package com.example.intentmanager.entity;

import java.util.List;

/**
 * Warning list reply. Only the status and the number of warnings are read.
 */
public class ResultYjMessageEntity {
    /**
     * status : true
     * msg :
     * data : [{"id":1,"content":"温度过高"}]
     */

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id : 1
         * content : 温度过高
         */

        private int id;
        private String content;
    }
}
