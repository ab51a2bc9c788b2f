/*
 * Plain name, code, type and value fields shared by the item subclasses.
 */
package com.melleno.android.bean;

public class BaseItemInfo  {
    public String name;
    public String code;
    public int type;
    public String value;
}
