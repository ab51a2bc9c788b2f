// Stand-in for the okhttputils request-method codes that the requests pass as taskType (3 GET, 4 DELETE, 5 POST, 6 PUT).
package com.zhy.http.okhttp;

public interface HttpMethodInterface {
    int METHOD_DELETE = 4;
    int METHOD_POST = 5;
    int METHOD_PUT = 6;
}
