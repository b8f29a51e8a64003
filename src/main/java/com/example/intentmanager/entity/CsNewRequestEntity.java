/*
 * Holds only the status, msg and saveStatus strings of a save reply, with no list or nested data.
 */
package com.example.intentmanager.entity;

import java.io.Serializable;

public class CsNewRequestEntity implements Serializable {
    /**
     * status : 1
     * msg :
     * saveStatus : 1
     */

    public String status;
    public String msg;
    public String saveStatus;//1：成功，0：失败

}
