package com.melleno.android.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.exam.view.ExamAnalysisLayout;
import com.melleno.android.exam.view.ExamBaseContentLayout;
import com.melleno.android.exam.view.ExamCommonTitleLayout;
import com.melleno.android.exam.view.ExamFillBlanksLayout;
import com.melleno.android.exam.view.ExamParsingLayout;
import com.melleno.android.exam.view.ExamSingleOrMultipleChooseLayout;

public class ExamLayoutFactory {
	
	//此方法用来创建相应类型的view
	public static ExamBaseContentLayout createLayout(int type, ViewGroup parent) {
		ExamBaseContentLayout testLayout = null;
		Context context = null;
		if(parent != null) {
			context = parent.getContext();
		} else {
			// With no parent there is no view context, so the application context is used to
			// inflate.
			context = MyApplication.getContext();
		}
		switch (type) {
			case ExamTypes.singleChoice:
			case ExamTypes.multipleChoice: {
				testLayout = (ExamSingleOrMultipleChooseLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_single_choose, parent, false);
				break;
			}
			case ExamTypes.commonTitle:
			case ExamTypes.material: {
				testLayout = (ExamCommonTitleLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_common_title, parent, false);
				break;
			}
			case ExamTypes.judgeChoice: {
				testLayout = (ExamSingleOrMultipleChooseLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_single_choose, parent, false);
				((ExamSingleOrMultipleChooseLayout)testLayout).setCurMode(12);
				break;
			}
			case ExamTypes.fillBlanks: {
				testLayout = (ExamFillBlanksLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_fill_blanks, parent, false);
				break;
			}
			case ExamTypes.analysis: {
				testLayout = (ExamAnalysisLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_analysis, parent, false);
				break;
			}
			case ExamTypes.shortAnswer:
			case ExamTypes.parsing: {
				testLayout = (ExamParsingLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_parsing, parent, false);
				break;
			}
			default:
				testLayout = (ExamParsingLayout)LayoutInflater.from(context).
						inflate(R.layout.layout_exam_testing_parsing, parent, false);
				break;
		}
		
		return testLayout;
	}
}
