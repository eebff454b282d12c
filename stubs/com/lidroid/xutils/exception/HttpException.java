// Stand-in for xUtils 2 HttpException (com.lidroid.xutils), which is not served here.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /** HTTP status, or 0 when no response came. */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
