/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members the app calls only.
 * Body parameters in the order they were added; a File makes the body multipart/form-data.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }

    public boolean isMultipart() {
        for (Object[] param : bodyParams) {
            if (param[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
