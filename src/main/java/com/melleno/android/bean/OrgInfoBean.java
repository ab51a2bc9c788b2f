/*
 * A plain record of public string fields with no logic of its own.
 */
package com.melleno.android.bean;

public class OrgInfoBean {
    public String title;
    public String content;
    public String ltime;

    public String id;
    public String name;
    public String code;
    public String logo;

    public String address;

}
