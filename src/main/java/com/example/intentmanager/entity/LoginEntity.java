/*
 * Holds a login reply: status, msg and one listData with the user's int id and role, username and
 * relname, and the user, company and base codes. Unlike most entity classes here, it is not
 * Serializable.
 */
package com.example.intentmanager.entity;

public class LoginEntity {
    /**
     * status : 1
     * msg :
     * data : {"id":100,"username":"0939","role":1,"relname":"张三","userCode":"UI000001","companyCode":"CI000001","baseInfoCode":"BI2019041513335000001"}
     */

    public String status;
    public String msg;
    public listData data;

    public class listData {
        /**
         * id : 100
         * username : 0939
         * role : 1
         * relname : 张三
         * userCode : UI000001
         * companyCode : CI000001
         * baseInfoCode : BI2019041513335000001
         */

        public int id;
        public String username;
        public int role;
        public String relname;
        public String userCode;
        public String companyCode;
        public String baseInfoCode;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so every LoginEntity must
     * be built with all three values, any of which may be null.
     */
    public LoginEntity(String status, String msg, listData data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

}
