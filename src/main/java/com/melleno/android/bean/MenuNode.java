/*
 * Menu tree node with id, name, sort order and nested child nodes.
 */
package com.melleno.android.bean;

import java.util.List;

public class MenuNode {
    public int id;
    public String name;
    public int sortOrder;
    public List<MenuNode> children;
}
