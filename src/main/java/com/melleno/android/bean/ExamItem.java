/*
 * Plain holder for an exam item with id, name and options.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 标识题目的对象，包括id\Name、可选导航项
 */
public class ExamItem {

	public int id;

	public String name;

	/**
	 * 可选导航项
	 */
	public List<SimpleRecord> options;
}
