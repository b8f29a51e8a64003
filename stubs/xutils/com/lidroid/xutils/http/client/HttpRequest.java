/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members the app calls only.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
