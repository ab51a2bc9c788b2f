/*
 * Plain holder for a place's id, names, province, city and district.
 */
package com.melleno.android.bean;

public class Location {
    public String id;
    public String name;
    public String title;

    public String province;
    public String city;
    public String district;
}
