/*
 * Holds a status, a message and one harvest record rather than a list. data is a single listData
 * object giving the planting code, harvest weight and time, the base, company, user and creator
 * codes, the plot name and code, the harvest and resume dates, breed and species names, a
 * free-text note and a list of picture URLs. Every value except the picture list is a String,
 * including the weight and time, which the sample gives as numbers in quotes.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class HarvestEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : {"plantManaCode":"PM201904091029","harvestWeight":"50","harvestTime":"10","baseInfoCode":"BI2019041616005800001","userCode":"UI000001","userName":"张三","companyCode":"CI000001","createrCode":"CR00000001","areaName":"田块名称","areaCode":"C00001","harvestDate":"2019/4/10","breedName":"品种A","speciesName":"物种A","resumeDate":"2019/4/10","pictures":["http://images.example/avatar.png","http://images.example/avatar.png","http://images.example/avatar.png","http://images.example/avatar.png"],"note":"地地地方"}
     */

    public String status;
    public String msg;
    public listData data;

    public class listData implements Serializable {
        /**
         * plantManaCode : PM201904091029
         * harvestWeight : 50
         * harvestTime : 10
         * baseInfoCode : BI2019041616005800001
         * userCode : UI000001
         * userName : 张三
         * companyCode : CI000001
         * createrCode : CR00000001
         * areaName : 田块名称
         * areaCode : C00001
         * harvestDate : 2019/4/10
         * breedName : 品种A
         * speciesName : 物种A
         * resumeDate : 2019/4/10
         * pictures : ["http://images.example/avatar.png","http://images.example/avatar.png","http://images.example/avatar.png","http://images.example/avatar.png"]
         * note : 地地地方
         */

        public String plantManaCode;
        public String harvestWeight;
        public String harvestTime;
        public String baseInfoCode;
        public String userCode;
        public String userName;
        public String companyCode;
        public String createrCode;
        public String areaName;
        public String areaCode;
        public String harvestDate;
        public String breedName;
        public String speciesName;
        public String resumeDate;
        public String note;
        /**
         * Picture URLs in reply order; the sample lists four, and nothing here limits the count or
         * looks at the URLs.
         */
        public List<String> pictures;

    }
}
