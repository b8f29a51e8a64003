/*
 * Carries a status, a message and a list of SchdData entries. Each entry gives the ip, port, login
 * name, password and channel for reaching one piece of equipment, plus that equipment's code and
 * name.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelListEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"ip":"easy.ezvizlife.com","port":"86000","userName":"admin","password":"<password>","channel":1,"equipmentCode":"PE2019050909472000001","equipmentNames":"测试1号设备-普通设备"}]
     */

    public String status;
    public String msg;
    public List<SchdData> data;


    public class SchdData implements Serializable{
        /**
         * ip : easy.ezvizlife.com
         * port : 86000
         * userName : admin
         * password : <password>
         * channel : 1
         * equipmentCode : PE2019050909472000001
         * equipmentNames : 测试1号设备-普通设备
         */

        public String ip;
        public String port;
        public String userName;
        public String password;
        /**
         * Kept as a String, like port, although the sample sends channel as a bare number.
         */
        public String channel;
        public String equipmentCode;
        public String equipmentNames;
    }
}
