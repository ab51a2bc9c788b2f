/*
 * BaseItemInfo subtype with no fields of its own, used as the children of ItemGroup.
 */
package com.melleno.android.bean;

public class Item extends BaseItemInfo {}
