/*
 * Plain serializable record of a city's id, name, pinyin and zip code.
 */
package com.melleno.android.city;

public class City implements java.io.Serializable {

    public int id;
    public String name;
    public String pinyin;
    public String zipCode;

}
