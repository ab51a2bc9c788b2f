package com.melleno.android.exam;

public class ExamTypes {
	//单项选择
	public static final int singleChoice = 1;
	//多项选择
	public static final int multipleChoice = 6;
	//判断
	public static final int judgeChoice = 4;
	public static final int commonTitle = 2;
	public static final int material = 3;
	//分析
	public static final int analysis = 7;
	public static final int fillBlanks = 5;
	public static final int shortAnswer = 8;
	public static final int parsing = 9;
}
