/*
 * Holds a status, a message and a list of planting entries, each listData giving a plantManaCode,
 * species and breed names and a time string. The sample shows two identical entries, so the list
 * may repeat records, and nothing here removes duplicates.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class SpsAndBrsByAreasEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"plantManaCode":"PM201904091029","speciesName":"物种A","breedName":"品种A","time":"2019/4/10"},{"plantManaCode":"PM201904091029","speciesName":"物种A","breedName":"品种A","time":"2019/4/10"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * plantManaCode : PM201904091029
         * speciesName : 物种A
         * breedName : 品种A
         * time : 2019/4/10
         */

        public String plantManaCode;
        public String speciesName;
        public String breedName;
        public String time;
    }
}
