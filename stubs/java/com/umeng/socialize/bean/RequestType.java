// Stand-in for legacy Umeng share's RequestType.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
