/*
 * Maps a book's download state to the label and enabled flag of a TextView button; the static
 * helpers work without an instance.
 */
package com.melleno.android.account;

import android.content.Context;
import android.widget.TextView;

import com.melleno.android.bean.BookItemBean;
import com.melleno.android.utils.ToastUtils;

/**
 * 书籍下载按钮状态显示
 */
public class DownloadStatusView {
	private Context context;
	private TextView textView;

	public DownloadStatusView(android.content.Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	/**
	 * With isBuyAction false the button always reads as a purchase button, whatever the download
	 * state.
	 */
	public void setStatus(boolean isBuyAction, BookItemBean bookItemBean){
		if(bookItemBean == null){
			return;
		}
		if(isBuyAction){
			showBook(context, textView, bookItemBean);
		} else {
			setText(context, textView, "购买", true);
		}
	}

	/**
	 * 下载按钮显示
	 */
	private static void setText(Context context, TextView holder, String text, boolean enable) {
		ToastUtils.setButtonText(context, holder, text, enable);
	}

	private static void setProgressText(Context context, TextView holder, int progress){
		setText(context, holder, "下载" + progress + "%", true);
	}

	/**
	 * 显示书籍下载状态
	 * @param holder 显示下载状态
	 * @param p 书籍
	 */
	public static void showBook(Context context, TextView holder, BookItemBean p) {
		if(p == null){
			return;
		}
		int downState = p.getDownStatus();
		int downProgress = p.getDownProgress();
		showStatus(context, holder, downState, downProgress);
	}

	/**
	 * State 2 shows the read label, 3 shows waiting and 4 shows paused (both disabled), and 1
	 * shows progress, so 37 appends "37%". 0 and any unknown value fall back to the enabled
	 * download label.
	 */
	public static void showStatus(Context context, TextView holder, int downState, int downProgress) {
		if (downState == 2) {
			setText(context, holder, "阅读", true);
		} else if (downState == 3) {
			setText(context, holder, "等待下载", false);
		} else if (downState == 4) {
			setText(context, holder, "已暂停", false);
		} else if (downState == 1) {
			setProgressText(context, holder, downProgress);
		} else {
			setText(context, holder, "下载", true);
		}
	}

	public void release() {

	}
}
