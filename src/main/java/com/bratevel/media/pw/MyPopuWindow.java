/*
 * A PopupWindow whose dismiss is handed to a callback instead of closing, letting the owner
 * animate first and then call superdismiss; with no callback set, dismiss does nothing.
 */
package com.bratevel.media.pw;

import android.view.View;
import android.widget.PopupWindow;

public class MyPopuWindow extends PopupWindow {

	public IMyPopuWindow ipopw;

	public MyPopuWindow(View contentView, int width, int height, boolean focusable) {

		super(contentView, width, height, focusable);
	}

	// 不直接关闭，交给回调处理（通常带动画后再调用superdismiss）
	@Override
	public void dismiss() {
		if(ipopw!=null){
			ipopw.idismiss();
		}
	}
	public void superdismiss(){
		super.dismiss();
	}
	
	
	public  void  setIMyPopuWindow(IMyPopuWindow ipopw){
		this.ipopw = ipopw;
	}
	public interface IMyPopuWindow{
		void idismiss();
	}

}
