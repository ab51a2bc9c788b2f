/*
 * Static lists shared by any code in the process; nothing here sets or clears them.
 */
package com.melleno.android.utils;

import java.util.List;

public class TempListHolder {
	public static List<String> stringList;
	public static List<Integer> numberList;

}
