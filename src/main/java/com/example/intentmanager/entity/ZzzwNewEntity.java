/*
 * Holds a status, a message and a two-level list. Each listData parent has a parcode, a parname
 * and a children list of listChildren items; each child has a cropsCode, a cropsName and a period
 * kept as a String. The same child code can sit under several parents with different periods:
 * BC00002 has 7 under one parent and 11 under another. A parent may also have an empty children
 * list, as SP000003 does in the sample.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class ZzzwNewEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * data : [{"parcode":"SP000001","parname":"物种A","children":[{"cropsCode":"BC00001","cropsName":"品种A","period":"35"},{"cropsCode":"BC00002","cropsName":"品种B","period":"7"}]},{"parcode":"SP000002","parname":"物种B","children":[{"cropsCode":"BC00002","cropsName":"品种B","period":"11"},{"cropsCode":"BC00003","cropsName":"品种C","period":"34"}]},{"parcode":"SP000003","parname":"物种C","children":[]},{"parcode":"SP000004","parname":"物种D","children":[{"cropsCode":"BC00001","cropsName":"品种A","period":"35"},{"cropsCode":"BC00004","cropsName":"品种D","period":"76"}]}]
     */
    public String status;
    public String msg;
    public List<listData> data;


    public class listData implements Serializable {
        /**
         * parcode : SP000001
         * parname : 物种A
         * children : [{"cropsCode":"BC00001","cropsName":"品种A","period":"35"},{"cropsCode":"BC00002","cropsName":"品种B","period":"7"}]
         */

        public String parcode;
        public String parname;
        public List<listChildren> children;


    }

    public class listChildren implements Serializable {
        /**
         * cropsCode : BC00001
         * cropsName : 品种A
         * period : 35
         */

        public String cropsCode;
        public String cropsName;
        public String period;
    }
}
