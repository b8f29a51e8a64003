/*
 * Holds a status, a message and one planting record in data. The record covers the codes for the
 * record, base, company and user; the plot name and code; the planted area and growth stage; the
 * status text, expected yield and harvest time; species and breed names and codes; two
 * planting-standard fields; a planting start and end; a picture, notes, a period and a creation
 * date. period is the only int; every other value is a String, so dates and numbers arrive as
 * text.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;

public class PlantManaEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : {"id":"827071","plantManaCode":"PM201908071748","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001","area":"上园3号田块","areaCode":"03","plantArea":"233","growth":"xid","growthCode":"01","systemDate":"2019/8/7","plantStatus":"未种植","expectYield":null,"harvestTime":"","speciesName":"品种B","speciesCode":"BC00002","breed":"品种A","breedCode":"BC00001","plantingstandards":"2","plantingstandard":"检测标准7","plantTimeStart":"2019-08-07","plantTimeEnd":"2019-08-12","picture":null,"notes":"","period":7,"createDate":"2019/8/7"}
     */
    public String status;
    public String msg;
    public listData data;


    public class listData implements Serializable {
        /**
         * id : 827071
         * plantManaCode : PM201908071748
         * baseInfoCode : BI2019041616005800001
         * companyCode : CI000001
         * userCode : UI000001
         * area : 上园3号田块
         * areaCode : 03
         * plantArea : 233
         * growth : xid
         * growthCode : 01
         * systemDate : 2019/8/7
         * plantStatus : 未种植
         * expectYield : null
         * harvestTime :
         * speciesName : 品种B
         * speciesCode : BC00002
         * breed : 品种A
         * breedCode : BC00001
         * plantingstandards : 2
         * plantingstandard : 检测标准7
         * plantTimeStart : 2019-08-07
         * plantTimeEnd : 2019-08-12
         * picture : null
         * notes :
         * period : 7
         * createDate : 2019/8/7
         */

        public String id;
        public String plantManaCode;
        public String baseInfoCode;
        public String companyCode;
        public String userCode;
        public String area;
        public String areaCode;
        public String plantArea;
        public String growth;
        public String growthCode;
        public String systemDate;
        public String plantStatus;
        /**
         * The sample sends null here and for picture, and an empty string for harvestTime and
         * notes, so readers of these fields meet both null and empty values.
         */
        public String expectYield;
        public String harvestTime;
        public String speciesName;
        public String speciesCode;
        public String breed;
        public String breedCode;
        /**
         * plantingstandards and plantingstandard are separate fields; the sample gives the first a
         * number in quotes and the second a text.
         */
        public String plantingstandards;
        public String plantingstandard;
        public String plantTimeStart;
        public String plantTimeEnd;
        public String picture;
        public String notes;
        public int period;
        public String createDate;

    }
}
