/*
 * Builds a horizontal strip of ten equally weighted thumbnails with a square cover image on top of
 * it, used to pick one frame. A touch on the strip maps its x to a thumbnail index. When that
 * index changes, the cover takes that thumbnail's drawable, moves to centre over it, and the
 * listener receives the index and the drawable. setDefalutLayout needs the view to be laid out,
 * because the cover's side equals the view height.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 *    滑动封面View
 *
 */
public class CoverLayout extends RelativeLayout{

	/**
	 * Fixed thumbnail count; all slot arithmetic divides the width by this length.
	 */
	private ImageView[] viewIvs = new ImageView[10];
	private FrameImageView fimage;
	private int seleteIndex = 0;
	private IConverLayout iCoverLayout;
	
	/**
	 * Down, move and up all feed the same index update; returning true keeps the rest of the
	 * gesture coming to the strip.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handlerEventX(event.getX());
				break;
			case MotionEvent.ACTION_UP:
				handlerEventX(event.getX());
				break;
				
			case MotionEvent.ACTION_MOVE:
				handlerEventX(event.getX());
				break;

			default:
				break;
			}
			
			return true;
		}
	};
	

	public CoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addsubview();
	}

	
	private void addsubview(){
		
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.HORIZONTAL);
		
		//添加预览 缩略图
		for (int i = 0; i < viewIvs.length; i++) {
			viewIvs[i] = new ImageView(getContext());
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.weight = 1f;
			// Width 0 with weight 1 splits the strip evenly across the thumbnails.
			ll.width = 0;
			viewIvs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			lin.addView(viewIvs[i], ll);
			
			viewIvs[i].setTag("image-"+i);
		}
		lin.setOnTouchListener(touchListener);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(lin, params);
		
		//添加选中 实际 封面
		fimage = new FrameImageView(getContext());
		fimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LayoutParams lm  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Added after the strip, so the cover draws above it.
		addView(fimage, lm);
	}
	
	private int getCenterWidth(int index){
		//进度条宽度
		int pw = getWidth();
		//每个缩略图的宽度
		float ew = pw / viewIvs.length;
		// pw / length is integer division. Example: width 1000 gives ew 100, and index 3 gives 300
		// + 50 + 10 = 360.
		float x = index * ew + ew / 2f + 10;
		return (int) x;
	}
	
	/**
	 * x is relative to the strip, which starts at this layout's left edge.
	 */
	final void handlerEventX(float x){
		//进度条宽度
		int pw = getWidth();
		//每个缩略图的宽度
		float ew = pw / viewIvs.length;
		//找到 位置
		int ix = (int) (x/ew);
		// The check runs before clamping, so an index past the end that clamps back to the current
		// one selects it again.
		if (seleteIndex != ix) {
			// Clamped on both sides, as a drag can leave the strip to either side.
			if (ix >= viewIvs.length) ix = viewIvs.length-1;
			if (ix < 0) ix = 0;
			seleteIndex = ix;
			handlerSelectView(seleteIndex);
		}
	}
	
	private void handlerLayout(int index){
		int centerX = getCenterWidth(index);
		// The cover is height pixels wide, so subtracting half the height centres it on centerX.
		int left = (int) (centerX-getHeight()/2);
		layoutView(left);
	}
	
	private void handlerSelectView(int index){
		ImageView ivx = viewIvs[index];
		Drawable fm = ivx.getDrawable();
		// The cover shows the same drawable object as the thumbnail.
		fimage.setImageDrawable(fm);
		handlerLayout(index);//重新布局 中心view
		if (iCoverLayout != null) {
			iCoverLayout.selectIndex(index, fm);
		}
	}
	
	/**
	 * Positions the cover directly as a square of side getHeight() starting at left.
	 */
	private void layoutView(int left){
		int right = (left + getHeight());
		//调整 fimage 位置
		fimage.layout(left, 0, right, getHeight());
	}
	
	public void setIConverLayout(IConverLayout l){
		iCoverLayout = l;
	}
	
	public FrameImageView getFrameImageView(){
		return fimage;
	}
	
	public ImageView getImageView(int i){
		return viewIvs[i];
	}
	
	/**
	 * 获取选中的图片   0.--viewIvs.length- 1
	 * @return
	 */
	public int getSelectIndex(){
		return seleteIndex;
	}
	
	/**
	 * 获取支持的缩略图 个数
	 * @return
	 */
	public int getViewSizes(){
		return viewIvs.length;
	}
	
	public void setDefalutLayout(){
		seleteIndex = 0;
		LayoutParams params =  (LayoutParams) fimage.getLayoutParams();
		// The square's side is the current height, which is 0 until the view has been laid out.
		params.width = getHeight();
		params.height = getHeight(); 
		
		fimage.setLayoutParams(params);
		handlerLayout(seleteIndex);
	}
	
	public interface IConverLayout {
		
		void selectIndex(int index, Drawable fm);

	}
	
}
