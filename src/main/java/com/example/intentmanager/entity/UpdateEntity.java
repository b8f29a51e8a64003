/*
 * Holds only a reply's status and msg strings, with no data.
 */
package com.example.intentmanager.entity;

public class UpdateEntity {
    /**
     * status : 1
     * msg :
     */

    public String status;
    public String msg;

}
