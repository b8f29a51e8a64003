/*
 * Holds a status, a message and a list of planting records; each listData entry gives a
 * plantManaCode, the species and breed names, and a resumeDate that the sample writes as
 * year/month/day text.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class CsPlantMessageEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"plantManaCode":"PM201904091029","speciesName":"物种A","breedName":"品种A","resumeDate":"2019/4/10"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * plantManaCode : PM201904091029
         * speciesName : 物种A
         * breedName : 品种A
         * resumeDate : 2019/4/10
         */

        public String plantManaCode;
        public String speciesName;
        public String breedName;
        public String resumeDate;
    }
}
