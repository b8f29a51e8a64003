package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Farm task record detail, passed on whole to the edit screen. Here data is one object, not a
 * list.
 */
public class GnhEntity implements Serializable {
    /**
     * status : true
     * msg : success
     * data : {"id":"123","areaName":"上园1号田块","areaCode":"01","speciesName":"物种A","breedName":"品种A","plantManaCode":"PM201904091029","farmingopname":"第1花从开花到正常采收","farmingopcode":"13","operateName":"张三","operateCode":"FS004200","operateTimeStr":"2019-04-10","time":"2019-04-10","notes":"备注","pictures":["http://images.example/a.JPEG"],"enterGoods":[{"enteringGoodsName":"1","goodsName":"1号","dosage":"2","unit":"百克"}]}
     */

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * id : 123
         * areaName : 上园1号田块
         * areaCode : 01
         * speciesName : 物种A
         * breedName : 品种A
         * plantManaCode : PM201904091029
         * farmingopname : 第1花从开花到正常采收
         * farmingopcode : 13
         * operateName : 张三
         * operateCode : FS004200
         * operateTimeStr : 2019-04-10
         * time : 2019-04-10
         * notes : 备注
         * pictures : ["http://images.example/a.JPEG"]
         * enterGoods : [{"enteringGoodsName":"1","goodsName":"1号","dosage":"2","unit":"百克"}]
         */

        private String id;
        private String areaName;
        private String areaCode;
        private String speciesName;
        private String breedName;
        private String plantManaCode;
        private String farmingopname;
        private String farmingopcode;
        private String operateName;
        private String operateCode;
        private String operateTimeStr;
        /**
         * yyyy-MM-dd, the date the edit screen shows.
         */
        private String time;
        private String notes;
        /**
         * Full picture addresses. Must be present (may be empty).
         */
        private List<String> pictures;
        /**
         * Input products used. Must be present (may be empty).
         */
        private List<EnterGoodsBean> enterGoods;

        public String getId() {
            return id;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getSpeciesName() {
            return speciesName;
        }

        public String getBreedName() {
            return breedName;
        }

        public String getPlantManaCode() {
            return plantManaCode;
        }

        public String getFarmingopname() {
            return farmingopname;
        }

        public String getFarmingopcode() {
            return farmingopcode;
        }

        public String getOperateName() {
            return operateName;
        }

        public String getOperateCode() {
            return operateCode;
        }

        public String getOperateTimeStr() {
            return operateTimeStr;
        }

        public String getTime() {
            return time;
        }

        public String getNotes() {
            return notes;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public List<EnterGoodsBean> getEnterGoods() {
            return enterGoods;
        }
    }

    public static class EnterGoodsBean implements Serializable {
        /**
         * enteringGoodsName : 1
         * goodsName : 1号
         * dosage : 2
         * unit : 百克
         */

        /**
         * Product id, despite the name.
         */
        private String enteringGoodsName;
        private String goodsName;
        private String dosage;
        private String unit;

        public String getEnteringGoodsName() {
            return enteringGoodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getDosage() {
            return dosage;
        }

        public String getUnit() {
            return unit;
        }
    }
}
