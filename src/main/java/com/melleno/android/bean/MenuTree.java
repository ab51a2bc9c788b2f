/*
 * Content bean holding three MenuNode lists: children, menus and sideMenus.
 */
package com.melleno.android.bean;

import java.util.List;

public class MenuTree extends ContentBean {
    public List<MenuNode> children;

    public List<MenuNode> menus;
    public List<MenuNode> sideMenus;
}
