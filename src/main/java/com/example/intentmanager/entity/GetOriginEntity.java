package com.example.intentmanager.entity;

/**
 * The user's trace contact card. value "0" means no card is stored yet.
 */
public class GetOriginEntity {
    /**
     * status : true
     * value : 1
     * data : {"linkMan":"张三","phone":"13800000000","address":"某地","route":"某路线","defaultStatus":"1","qrCode":"http://images.example/origin/1.JPEG"}
     */

    private String status;
    private String value;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * linkMan : 张三
         * phone : 13800000000
         * address : 某地
         * route : 某路线
         * defaultStatus : 1
         * qrCode : http://images.example/origin/1.JPEG
         */

        private String linkMan;
        private String phone;
        private String address;
        private String route;
        /**
         * "1" when this card is the default one.
         */
        private String defaultStatus;
        private String qrCode;

        public String getLinkMan() {
            return linkMan;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getRoute() {
            return route;
        }

        public String getDefaultStatus() {
            return defaultStatus;
        }

        public String getQrCode() {
            return qrCode;
        }
    }
}
