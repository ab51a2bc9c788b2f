/*
 * JSON field-name constants; the two checksum keys differ only in case, so they match different
 * fields.
 */
package com.melleno.android.utils;

public class JsonKeys {
	public static final String DATA_KEY = "data";
	public static final String LIST_KEY = "list";
	public static final String CHECK_SUM_KEY = "checkSum";
	public static final String CHECKSUM_KEY = "checksum";
	public static final String NEXT_URL_KEY = "nextUrl";
}
