/*
 * Holds a version-check reply: status, msg, a version string, a download URL and a note, all
 * Strings.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * version : 2.0.1
     * downUrl : http://downloads.example/app.apk
     * note : 新版本，修复bug
     */

    public String status;
    public String msg;
    public String version;
    public String downUrl;
    public String note;

}
