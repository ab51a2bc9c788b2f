/*
 * KeyValuePair subtype with no fields of its own, held by Comment2.
 */
package com.melleno.android.bean;

public class PrimaryInfo extends KeyValuePair {}
