/*
 * SimpleRecord subtype that adds a single integer score field.
 */
package com.melleno.android.bean;

public class ScoreBean extends SimpleRecord {

    public int score;
}
