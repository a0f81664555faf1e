// Stand-in for xUtils 2 HttpRequest: only its HttpMethod enum, the verb HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * xUtils 2 also offers PUT, DELETE, HEAD and other verbs.
         */
        GET, POST
    }
}
