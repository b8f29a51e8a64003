/*
 * Holds a status, a message and a flat list of breeds; each listData entry pairs a breedCode with
 * its breedName, and the sample lists four.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class BreedsEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"breedCode":"BC00001","breedName":"品种A"},{"breedCode":"BC00002","breedName":"品种B"},{"breedCode":"BC00003","breedName":"品种C"},{"breedCode":"BC00004","breedName":"品种D"}]
     */

    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * breedCode : BC00001
         * breedName : 品种A
         */

        public String breedCode;
        public String breedName;
    }
}
