/*
 * Holds just two strings, statuts and msg, with no data payload.
 */
package com.example.intentmanager.entity;

public class MySuoYuanEntity {
    /**
     * statuts : 1
     * msg :
     */

    public String statuts;
    public String msg;
}
