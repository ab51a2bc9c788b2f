/*
 * SimpleRecord subtype with no fields, held by Comment2 as its target.
 */
package com.melleno.android.bean;

public class TargetRef extends SimpleRecord {
}
