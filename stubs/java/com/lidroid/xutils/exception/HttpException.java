// Stand-in for xUtils 2 HttpException: a failed request (an I/O error, or an HTTP status of 300 or more).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
