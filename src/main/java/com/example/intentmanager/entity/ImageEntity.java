package com.example.intentmanager.entity;

/**
 * Upload reply. It uses resultcode and resultdata instead of status and data, and it is not
 * Serializable.
 */
public class ImageEntity {
    /**
     * curPage : 1
     * resultcode : 1
     * resultdata : /upload/images/1/129/monthly_2019_03/photo01.png.c52164daf592313f0ddf0f9ab819bef0.png
     * resultdesc : Episerver Digital Store: OK.
     * totalPages : 1
     */

    public String curPage;
    public String resultcode;
    /**
     * A server-relative path, not a full address. Prefix the host before loading it.
     */
    public String resultdata;
    public String resultdesc;
    public String totalPages;
}
