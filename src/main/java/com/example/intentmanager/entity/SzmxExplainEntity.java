/*
 * Holds a status, a message and one listData object whose only field, habitat, carries a text
 * description.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;

public class SzmxExplainEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : {"habitat":"根生长的土壤条件"}
     */

    public String status;
    public String msg;
    public listData data;


    public class listData implements Serializable {
        /**
         * habitat : 根生长的土壤条件
         */

        public String habitat;
    }
}
