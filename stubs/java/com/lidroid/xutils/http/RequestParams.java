// Stand-in for xUtils 2 RequestParams: holds the body entity and content type that HttpUtils sends.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    public String contentType;
    public HttpEntity bodyEntity;

    public RequestParams() {
    }

    // The charset applies to form parameters, which this stand-in does not carry; the body entity has its own.
    public RequestParams(String charset) {
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
