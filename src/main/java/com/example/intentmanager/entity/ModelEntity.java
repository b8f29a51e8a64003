/*
 * Holds a status, a message and a list of models; each listData entry pairs a modelCode with a
 * modelName, and the sample lists four.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class ModelEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"modelCode":"MC00001","modelName":"基地模式A"},{"modelCode":"MC00002","modelName":"基地模式B"},{"modelCode":"MC00003","modelName":"基地模式C"},{"modelCode":"MC00004","modelName":"基地模式D"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * modelCode : MC00001
         * modelName : 基地模式A
         */

        public String modelCode;
        public String modelName;
    }
}
