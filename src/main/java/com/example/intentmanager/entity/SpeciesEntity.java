/*
 * Holds a status, a message and a list of crops; each ListData entry gives a cropsCode, a
 * cropsName and a period kept as an int, which the sample gives as whole numbers such as 8 and 44.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class SpeciesEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"cropsCode":"BC00002","cropsName":"品种B","period":8},{"cropsCode":"BC00003","cropsName":"33333","period":44}]
     */

    public String status;
    public String msg;
    public List<ListData> data;

    public class ListData implements Serializable {
        /**
         * cropsCode : BC00002
         * cropsName : 品种B
         * period : 8
         */

        public String cropsCode;
        public String cropsName;
        public int period;
    }
}
