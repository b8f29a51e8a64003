/*
 * Holds a status, a message and a two-level list: each listData group has a String id, a name and
 * a dataList of listChildren items, each with an int id, a name and a unit. Because the group id
 * is a String, a value such as 01 in the sample keeps its leading zero; the child id is parsed
 * into an int.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class TrpEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"id":"01","name":"氮肥","dataList":[{"id":1,"name":"1号","unit":"百克"},{"id":2,"name":"2号","unit":"百克"},{"id":3,"name":"3号","unit":"百克"}]},{"id":"02","name":"钾肥","dataList":[{"id":4,"name":"4号","unit":"百克"},{"id":5,"name":"5号","unit":"百克"}]},{"id":"03","name":"磷肥","dataList":[{"id":6,"name":"6号","unit":"百克"}]}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * id : 01
         * name : 氮肥
         * dataList : [{"id":1,"name":"1号","unit":"百克"},{"id":2,"name":"2号","unit":"百克"},{"id":3,"name":"3号","unit":"百克"}]
         */

        public String id;
        public String name;
        public List<listChildren> dataList;


    }

    public class listChildren implements Serializable {
        /**
         * id : 1
         * name : 1号
         * unit : 百克
         */

        public int id;
        public String name;
        public String unit;


    }
}
