/*
 * Models a two-level reply: data lists regions, and each SelectListData region carries its own
 * baseList of BaseInfos entries, each with a code, name, address and image URL. In the sample
 * baseNumbers equals the size of baseList in each region, but nothing in this class ties the two
 * together.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class BaseSelectionEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"reCode":"RE002","reName":"上海","baseNumbers":2,"baseList":[{"baseCode":"BI2019041616005800001","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"},{"baseCode":"BI2019041716005800002","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"}]},{"reCode":"RE003","reName":"广州","baseNumbers":2,"baseList":[{"baseCode":"BI2019042716005800004","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"},{"baseCode":"BI2019042816005800005","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"}]}]
     */

    public String status;
    public String msg;
    public List<SelectListData> data;

    public class SelectListData implements Serializable {
        /**
         * reCode : RE002
         * reName : 上海
         * baseNumbers : 2
         * baseList : [{"baseCode":"BI2019041616005800001","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"},{"baseCode":"BI2019041716005800002","baseName":"xxx种植基地","address":"xxxxxxx","baseImage":"https://xxxxxxx.png"}]
         */

        public String reCode;
        public String reName;
        /**
         * The only numeric field here; the sample gives 2 for each region, matching the two
         * entries in that region's baseList.
         */
        public int baseNumbers;
        public List<BaseInfos> baseList;
    }

    /**
     * Declared beside SelectListData rather than inside it, yet still an inner class of
     * BaseSelectionEntity, so each instance needs an enclosing BaseSelectionEntity and keeps a
     * reference to it.
     */
    public class BaseInfos implements Serializable {
        /**
         * baseCode : BI2019041616005800001
         * baseName : xxx种植基地
         * address : xxxxxxx
         * baseImage : https://xxxxxxx.png
         */

        public String baseCode;
        public String baseName;
        public String address;
        public String baseImage;

    }
}
