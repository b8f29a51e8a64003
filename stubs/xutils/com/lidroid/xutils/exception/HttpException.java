/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members the app calls only.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
