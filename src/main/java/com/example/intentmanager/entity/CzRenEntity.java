/*
 * Holds a status, a message and a list of operators, each listData giving an id, an operateCode
 * and an operateName. id is a String although the sample sends numbers such as 1000.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class CzRenEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"id":1000,"operateCode":"FS000100","operateName":"zhang"},{"id":1001,"operateCode":"FS000101","operateName":"v"},{"id":1060,"operateCode":"FS004200","operateName":"张三"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * id : 1000
         * operateCode : FS000100
         * operateName : zhang
         */

        public String id;
        public String operateCode;
        public String operateName;
    }
}
