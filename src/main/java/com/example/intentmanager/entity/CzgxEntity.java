/*
 * Models a status, a message and a two-level list. Each listData entry has an id, a display text,
 * an optional state and an optional list of listChildren; each child is again just an id and a
 * text. In the sample JSON in the class comment, the first twelve entries carry only id and text,
 * and the later ones add state open and a children list. The sample repeats some ids across
 * entries, and nothing here indexes entries by id. The sample also pairs status 0 with a filled
 * data list.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;
import java.util.List;

public class CzgxEntity implements Serializable {
    /**
     * status : 0
     * msg : 没有任何数据
     * data : [{"id":3,"text":"第1回收缩"},{"id":22,"text":"第2回收缩"},{"id":3.25,"text":"第3回收缩"},{"id":22.25,"text":"第4回收缩"},{"id":3.5,"text":"第5回收缩"},{"id":22.5,"text":"第6回收缩"},{"id":3.75,"text":"第7回收缩"},{"id":22.75,"text":"第8回收缩"},{"id":4,"text":"第9回收缩"},{"id":23,"text":"第10回收缩"},{"id":4.25,"text":"第11回收缩"},{"id":23.25,"text":"第12回收缩"},{"id":4.5,"text":"第13回收缩","state":"open","children":[{"id":13,"text":"第1花从开花到正常采收"},{"id":24,"text":"第2花从开花到正常采收"},{"id":1003314,"text":"第3花从开花到正常采收"},{"id":1003315,"text":"第4花从开花到正常采收"},{"id":1003316,"text":"第5花从开花到正常采收"},{"id":1003317,"text":"第6花从开花到正常采收"},{"id":1003318,"text":"第7花从开花到正常采收"},{"id":1003319,"text":"第8花从开花到正常采收"},{"id":1003320,"text":"第9花从开花到正常采收"},{"id":1003321,"text":"第10花从开花到正常采收"},{"id":1003322,"text":"第11花从开花到正常采收"},{"id":1003323,"text":"第12花从开花到正常采收"}]},{"id":22.5,"text":"第14回收缩","state":"open","children":[{"id":13.25,"text":"第1花从开花到正常采收"},{"id":24.25,"text":"第2花从开花到正常采收"},{"id":1003324,"text":"第3花从开花到正常采收"},{"id":1003325,"text":"第4花从开花到正常采收"},{"id":1003326,"text":"第5花从开花到正常采收"},{"id":1003327,"text":"第6花从开花到正常采收"},{"id":1003328,"text":"第7花从开花到正常采收"},{"id":1003329,"text":"第8花从开花到正常采收"},{"id":1003330,"text":"第9花从开花到正常采收"},{"id":1003331,"text":"第10花从开花到正常采收"},{"id":1003332,"text":"第11花从开花到正常采收"},{"id":1003333,"text":"第12花从开花到正常采收"}]},{"id":4.75,"text":"第15回收缩","state":"open","children":[{"id":13.5,"text":"第1花从开花到正常采收"},{"id":24.5,"text":"第2花从开花到正常采收"},{"id":1003334,"text":"第3花从开花到正常采收"},{"id":1003335,"text":"第4花从开花到正常采收"},{"id":1003336,"text":"第5花从开花到正常采收"},{"id":1003337,"text":"第6花从开花到正常采收"},{"id":1003338,"text":"第7花从开花到正常采收"},{"id":1003339,"text":"第8花从开花到正常采收"},{"id":1003340,"text":"第9花从开花到正常采收"},{"id":1003341,"text":"第10花从开花到正常采收"},{"id":1003342,"text":"第11花从开花到正常采收"},{"id":1003343,"text":"第12花从开花到正常采收"}]},{"id":23,"text":"第16回收缩","state":"open","children":[{"id":13.75,"text":"第1花从开花到正常采收"},{"id":24.75,"text":"第2花从开花到正常采收"},{"id":1003344,"text":"第3花从开花到正常采收"},{"id":1003345,"text":"第4花从开花到正常采收"},{"id":1003346,"text":"第5花从开花到正常采收"},{"id":1003347,"text":"第6花从开花到正常采收"},{"id":1003348,"text":"第7花从开花到正常采收"},{"id":1003349,"text":"第9花从开花到正常采收"},{"id":1003350,"text":"第10花从开花到正常采收"},{"id":1003351,"text":"第11花从开花到正常采收"},{"id":1003352,"text":"第12花从开花到正常采收"},{"id":1003353,"text":"第13花从开花到正常采收"}]},{"id":4.25,"text":"第17回收缩","state":"open","children":[{"id":13.75,"text":"第1花从开花到正常采收"},{"id":24.75,"text":"第2花从开花到正常采收"},{"id":1003354,"text":"第3花从开花到正常采收"},{"id":1003355,"text":"第4花从开花到正常采收"},{"id":1003356,"text":"第5花从开花到正常采收"},{"id":1003357,"text":"第6花从开花到正常采收"},{"id":1003358,"text":"第7花从开花到正常采收"},{"id":1003359,"text":"第8花从开花到正常采收"},{"id":1003360,"text":"第9花从开花到正常采收"},{"id":1003361,"text":"第10花从开花到正常采收"},{"id":1003362,"text":"第11花从开花到正常采收"},{"id":1003363,"text":"第12花从开花到正常采收"}]},{"id":23.5,"text":"第18回收缩","state":"open","children":[{"id":14,"text":"第1花从开花到正常采收"},{"id":25,"text":"第2花从开花到正常采收"},{"id":1003364,"text":"第3花从开花到正常采收"},{"id":1003365,"text":"第4花从开花到正常采收"},{"id":1003366,"text":"第5花从开花到正常采收"},{"id":1003367,"text":"第6花从开花到正常采收"},{"id":1003368,"text":"第7花从开花到正常采收"},{"id":1003369,"text":"第8花从开花到正常采收"},{"id":1003370,"text":"第9花从开花到正常采收"},{"id":1003371,"text":"第10花从开花到正常采收"},{"id":1003372,"text":"第11花从开花到正常采收"},{"id":1003373,"text":"第12花从开花到正常采收"}]},{"id":4.5,"text":"第19回收缩","state":"open","children":[{"id":14.25,"text":"第1花从开花到正常采收"},{"id":25.25,"text":"第2花从开花到正常采收"},{"id":1003374,"text":"第3花从开花到正常采收"},{"id":1003375,"text":"第4花从开花到正常采收"},{"id":1003376,"text":"第5花从开花到正常采收"},{"id":1003377,"text":"第6花从开花到正常采收"},{"id":1003378,"text":"第7花从开花到正常采收"},{"id":1003379,"text":"第8花从开花到正常采收"},{"id":1003380,"text":"第9花从开花到正常采收"},{"id":1003381,"text":"第10花从开花到正常采收"},{"id":1003382,"text":"第11花从开花到正常采收"},{"id":1003383,"text":"第12花从开花到正常采收"}]},{"id":23.75,"text":"第20回收缩","state":"open","children":[{"id":14.5,"text":"第1花从开花到正常采收"},{"id":25.75,"text":"第2花从开花到正常采收"},{"id":1003384,"text":"第3花从开花到正常采收"},{"id":1003385,"text":"第4花从开花到正常采收"},{"id":1003386,"text":"第5花从开花到正常采收"},{"id":1003387,"text":"第6花从开花到正常采收"},{"id":1003388,"text":"第7花从开花到正常采收"},{"id":1003389,"text":"第8花从开花到正常采收"},{"id":1003390,"text":"第9花从开花到正常采收"},{"id":1003391,"text":"第10花从开花到正常采收"},{"id":1003392,"text":"第11花从开花到正常采收"},{"id":1003393,"text":"第12花从开花到正常采收"}]},{"id":5,"text":"第21回收缩","state":"open","children":[{"id":14.5,"text":"第1花从开花到正常采收"},{"id":25.75,"text":"第2花从开花到正常采收"},{"id":1003394,"text":"第3花从开花到正常采收"},{"id":1003395,"text":"第4花从开花到正常采收"},{"id":1003396,"text":"第5花从开花到正常采收"},{"id":1003397,"text":"第6花从开花到正常采收"},{"id":1003398,"text":"第7花从开花到正常采收"},{"id":1003399,"text":"第8花从开花到正常采收"},{"id":1003400,"text":"第9花从开花到正常采收"},{"id":1003401,"text":"第10花从开花到正常采收"},{"id":1003402,"text":"第11花从开花到正常采收"},{"id":1003403,"text":"第12花从开花到正常采收"}]},{"id":24,"text":"第22回收缩","state":"open","children":[{"id":14.75,"text":"第1花从开花到正常采收"},{"id":26,"text":"第2花从开花到正常采收"},{"id":1003404,"text":"第3花从开花到正常采收"},{"id":1003405,"text":"第4花从开花到正常采收"},{"id":1003406,"text":"第5花从开花到正常采收"},{"id":1003407,"text":"第6花从开花到正常采收"},{"id":1003408,"text":"第7花从开花到正常采收"},{"id":1003409,"text":"第8花从开花到正常采收"},{"id":1003410,"text":"第9花从开花到正常采收"},{"id":1003411,"text":"第10花从开花到正常采收"},{"id":1003412,"text":"第11花从开花到正常采收"},{"id":1003413,"text":"第12花从开花到正常采收"}]},{"id":5.25,"text":"第23回收缩","state":"open","children":[{"id":15,"text":"第1花从开花到正常采收"},{"id":26.25,"text":"第2花从开花到正常采收"},{"id":1003414,"text":"第3花从开花到正常采收"},{"id":1003415,"text":"第4花从开花到正常采收"},{"id":1003416,"text":"第5花从开花到正常采收"},{"id":1003417,"text":"第6花从开花到正常采收"},{"id":1003418,"text":"第7花从开花到正常采收"},{"id":1003419,"text":"第8花从开花到正常采收"},{"id":1003420,"text":"第9花从开花到正常采收"},{"id":1003421,"text":"第10花从开花到正常采收"},{"id":1003422,"text":"第11花从开花到正常采收"},{"id":1003423,"text":"第12花从开花到正常采收"}]},{"id":24.25,"text":"第24回收缩","state":"open","children":[{"id":15.5,"text":"第1花从开花到正常采收"},{"id":26.5,"text":"第2花从开花到正常采收"},{"id":1003424,"text":"第3花从开花到正常采收"},{"id":1003425,"text":"第4花从开花到正常采收"},{"id":1003426,"text":"第5花从开花到正常采收"},{"id":1003427,"text":"第6花从开花到正常采收"},{"id":1003428,"text":"第7花从开花到正常采收"},{"id":1003429,"text":"第8花从开花到正常采收"},{"id":1003430,"text":"第9花从开花到正常采收"},{"id":1003431,"text":"第10花从开花到正常采收"},{"id":1003432,"text":"第11花从开花到正常采收"},{"id":1003433,"text":"第12花从开花到正常采收"}]},{"id":5.5,"text":"第25回收缩","state":"open","children":[{"id":15.5,"text":"第1花从开花到正常采收"},{"id":26.5,"text":"第2花从开花到正常采收"},{"id":1003434,"text":"第3花从开花到正常采收"},{"id":1003435,"text":"第4花从开花到正常采收"},{"id":1003436,"text":"第5花从开花到正常采收"},{"id":1003437,"text":"第6花从开花到正常采收"},{"id":1003438,"text":"第7花从开花到正常采收"},{"id":1003439,"text":"第8花从开花到正常采收"},{"id":1003440,"text":"第9花从开花到正常采收"},{"id":1003441,"text":"第10花从开花到正常采收"},{"id":1003442,"text":"第11花从开花到正常采收"},{"id":1003443,"text":"第12花从开花到正常采收"}]},{"id":25.5,"text":"第26回收缩","state":"open","children":[{"id":15.75,"text":"第1花从开花到正常采收"},{"id":26.75,"text":"第2花从开花到正常采收"},{"id":1003444,"text":"第3花从开花到正常采收"},{"id":1003445,"text":"第4花从开花到正常采收"},{"id":1003446,"text":"第5花从开花到正常采收"},{"id":1003447,"text":"第6花从开花到正常采收"},{"id":1003448,"text":"第7花从开花到正常采收"},{"id":1003449,"text":"第8花从开花到正常采收"},{"id":1003450,"text":"第9花从开花到正常采收"},{"id":1003451,"text":"第10花从开花到正常采收"},{"id":1003452,"text":"第11花从开花到正常采收"},{"id":1003453,"text":"第12花从开花到正常采收"}]},{"id":26,"text":"第27回收缩","state":"open","children":[{"id":16,"text":"第1花从开花到正常采收"},{"id":27,"text":"第2花从开花到正常采收"},{"id":1003454,"text":"第3花从开花到正常采收"},{"id":1003455,"text":"第4花从开花到正常采收"},{"id":1003456,"text":"第5花从开花到正常采收"},{"id":1003457,"text":"第6花从开花到正常采收"},{"id":1003458,"text":"第7花从开花到正常采收"},{"id":1003459,"text":"第8花从开花到正常采收"},{"id":1003460,"text":"第9花从开花到正常采收"},{"id":1003461,"text":"第10花从开花到正常采收"},{"id":1003462,"text":"第11花从开花到正常采收"},{"id":1003463,"text":"第12花从开花到正常采收"}]},{"id":6,"text":"第28回收缩","state":"open","children":[{"id":16,"text":"第1花从开花到正常采收"},{"id":27,"text":"第2花从开花到正常采收"},{"id":1003464,"text":"第3花从开花到正常采收"},{"id":1003465,"text":"第4花从开花到正常采收"},{"id":1003466,"text":"第5花从开花到正常采收"},{"id":1003467,"text":"第6花从开花到正常采收"},{"id":1003468,"text":"第7花从开花到正常采收"},{"id":1003469,"text":"第8花从开花到正常采收"},{"id":1003470,"text":"第9花从开花到正常采收"},{"id":1003471,"text":"第10花从开花到正常采收"},{"id":1003472,"text":"第11花从开花到正常采收"},{"id":1003473,"text":"第12花从开花到正常采收"}]}]
     */

    public String status;
    /**
     * The sample shows status 0 together with a non-empty msg and a filled data list, so nothing
     * in this class ties these three fields to one another.
     */
    public String msg;
    /**
     * Top-level entries in the order the reply lists them; the sample has 28, numbered 1 to 28 in
     * their text.
     */
    public List<listData> data;


    /**
     * A non-static inner class, so every instance needs an enclosing CzgxEntity and keeps a
     * reference to it; serializing one entry writes the whole enclosing object, data list
     * included. The sample gives ids both as whole numbers such as 3 and 22 and as fractions such
     * as 3.25. Because id is a String, a reader who needs its numeric value must parse it. One id
     * can appear on several entries: 22.5 labels both the sixth and the fourteenth.
     */
    public class listData implements Serializable {
        /**
         * id : 3.0
         * text : 第1回收缩
         * state : open
         * children : [{"id":13,"text":"第1花从开花到正常采收"},{"id":24,"text":"第2花从开花到正常采收"},{"id":1003314,"text":"第3花从开花到正常采收"},{"id":1003315,"text":"第4花从开花到正常采收"},{"id":1003316,"text":"第5花从开花到正常采收"},{"id":1003317,"text":"第6花从开花到正常采收"},{"id":1003318,"text":"第7花从开花到正常采收"},{"id":1003319,"text":"第8花从开花到正常采收"},{"id":1003320,"text":"第9花从开花到正常采收"},{"id":1003321,"text":"第10花从开花到正常采收"},{"id":1003322,"text":"第11花从开花到正常采收"},{"id":1003323,"text":"第12花从开花到正常采收"}]
         */

        public String id;
        /**
         * The sample numbers entries in this text, not in id, so sorting by id would not give the
         * listed order: ids run 3, 22, 3.25, 22.25 and so on.
         */
        public String text;
        /**
         * Absent from the first twelve sample entries and open on the rest; a field that nothing
         * assigns stays null, so check it before use.
         */
        public String state;
        /**
         * Present in the sample only on entries from the thirteenth on, each with twelve children.
         * Nothing in this class creates an empty list, so the field is null until something
         * assigns it.
         */
        public List<listChildren> children;


    }

    /**
     * Declared at the CzgxEntity level, not inside listData, but like listData still an inner
     * class bound to an enclosing CzgxEntity instance.
     */
    public class listChildren implements Serializable {
        /**
         * id : 13
         * text : 第1花从开花到正常采收
         */

        public String id;
        /**
         * Child ids in the sample mix fractions such as 13.25 with seven-digit values such as
         * 1003314. The same id can sit under more than one parent (13.75 appears under both the
         * sixteenth and seventeenth entries), so a child id alone does not identify its parent.
         * The numbering in the child text is not always consecutive either: under the sixteenth
         * entry it jumps from 7 to 9.
         */
        public String text;
    }
}
