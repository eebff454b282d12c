// Stand-in for xUtils 2 HttpRequest (com.lidroid.xutils), which is not served here: only its method names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    /**
     * Only GET and POST here; xUtils also has PUT, DELETE, HEAD and others.
     */
    public enum HttpMethod { GET, POST }

    private HttpRequest() {
    }
}
