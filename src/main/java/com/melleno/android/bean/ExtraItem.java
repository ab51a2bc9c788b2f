/*
 * SimpleRecord subtype that adds no fields of its own.
 */
package com.melleno.android.bean;

public class ExtraItem extends SimpleRecord {
}
