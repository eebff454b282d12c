// Stand-in for xUtils 2 ResponseInfo (com.lidroid.xutils), which is not served here.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public T result;
    /** Content-Length of the response body, -1 when unknown. */
    public final long contentLength;

    ResponseInfo(long contentLength) {
        this.contentLength = contentLength;
    }
}
