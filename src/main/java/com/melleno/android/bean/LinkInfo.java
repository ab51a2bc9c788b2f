/*
 * Link with a name, URL, description and icon URL.
 */
package com.melleno.android.bean;

public class LinkInfo {

    public String name;

    public String url;

    public String description;

    public String iconUrl;

}
