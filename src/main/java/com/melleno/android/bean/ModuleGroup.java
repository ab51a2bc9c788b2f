/*
 * Content bean wrapping a list of ModuleItem modules.
 */
package com.melleno.android.bean;

import java.util.List;

public class ModuleGroup extends ContentBean {

    public List<ModuleItem> modules;
}
