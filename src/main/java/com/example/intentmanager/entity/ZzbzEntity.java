/*
 * Holds a status, a message and a list of listData items, each pairing a code with a name; the
 * sample pairs status 0 with four filled items.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class ZzbzEntity implements Serializable {
    /**
     * status : 0
     * msg : 没有任何数据
     * data : [{"code":"BC00001","name":"品种A"},{"code":"BC00002","name":"品种B"},{"code":"BC00003","name":"品种C"},{"code":"BC00004","name":"品种D"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * code : BC00001
         * name : 品种A
         */

        public String code;
        public String name;

    }
}
