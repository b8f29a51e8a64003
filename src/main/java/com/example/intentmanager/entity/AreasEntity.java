/*
 * Mirrors a reply with a status, a message and a list of plots, laid out as the sample JSON in the
 * class comment shows. Each listData entry holds one plot's id, code, name and the base, company
 * and user codes it belongs to. Every value is a String, including id, which the sample sends as a
 * number.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class AreasEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"id":1,"code":"01","name":"上园1号田块","baseInfoCode":"BI2019041513335000001","companyCode":"CI000001","userCode":"UI000001"},{"id":2,"code":"02","name":"上园2号田块","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001"},{"id":3,"code":"03","name":"上园3号田块","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001"},{"id":4,"code":"04","name":"上园4号田块","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001"},{"id":5,"code":"05","name":"上园5号田块","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001"},{"id":6,"code":"06","name":"上园6号田块","baseInfoCode":"BI2019041513335000001","companyCode":"CI000001","userCode":"UI000001"},{"id":7,"code":"07","name":"上园7号田块","baseInfoCode":"BI2019041513335000001","companyCode":"CI000001","userCode":"UI000001"},{"id":8,"code":"08","name":"上园8号田块","baseInfoCode":"BI2019041513335000001","companyCode":"CI000001","userCode":"UI000001"},{"id":9,"code":"09","name":"上园9号田块","baseInfoCode":"BI2019041513335000001","companyCode":"CI000001","userCode":"UI000001"},{"id":10,"code":"10","name":"上园10号田块","baseInfoCode":"BI2019041616005800001","companyCode":"CI000001","userCode":"UI000001"}]
     */

    public String status;
    public String msg;
    /**
     * One entry per plot, in reply order; the sample has ten, with codes 01 to 10, and two
     * different baseInfoCode values among them.
     */
    public List<listData> data;


    /**
     * A non-static inner class, so each instance needs an enclosing AreasEntity and keeps a
     * reference to it; serializing an entry also writes that enclosing object, which is itself
     * Serializable.
     */
    public class listData implements Serializable {
        /**
         * id : 1
         * code : 01
         * name : 上园1号田块
         * baseInfoCode : BI2019041513335000001
         * companyCode : CI000001
         * userCode : UI000001
         */

        public String id;
        public String code;
        public String name;
        public String baseInfoCode;
        public String companyCode;
        public String userCode;
    }
}
