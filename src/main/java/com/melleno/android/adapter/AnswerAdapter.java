/*
 * Shows a list of a user's answers, one row per AnswerSummary with a title, a credits-and-content
 * view held to two lines, and an accepted tag. The adapter fetches one grey colour when it is
 * built and hands it to each holder in initListeners. Row clicks go to the shared
 * itemClickListener with the position from getDataPosition, and binding is left entirely to
 * AnswerHolder.bindData.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.AnswerSummary;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.view.QACreditsTagView;

/**
 * 用户回答列表适配器
 */
public class AnswerAdapter extends BaseRecyclerAdapter<AnswerSummary, AnswerAdapter.AnswerHolder> {

	/**
	 * Despite its name this holds the colour returned by ColorUtils.getGreyNormalColor; it is used
	 * as the credits title colour.
	 */
	private int width;

	public AnswerAdapter(Context context) {
		super(context);
		width = ColorUtils.getGreyNormalColor(context);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_user_answer;
	}

	public AnswerHolder createViewHolder(View view, int viewType) {
		return new AnswerHolder(view);
	}

	public void initListeners(final AnswerHolder holder) {
		// The colour is applied here in initListeners rather than in bindData, so rebinding a
		// reused row does not touch it.
		holder.setTitleColor(width);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					// The position is read when the click happens rather than captured at bind
					// time.
					itemClickListener.onItemClick(view, getDataPosition(holder));
				}
			}
		});
	}

	public void bindItem(AnswerHolder holder, AnswerSummary answer, int position) {
		holder.bindData(answer, position);
	}

	public static class AnswerHolder extends BaseViewHolder<AnswerSummary> {

		public TextView title, acceptedTag;
		public QACreditsTagView credits;

		public AnswerHolder(View view) {
			super(view);
		}

		@Override
		public void initViews(View root) {

			title = findView(R.id.item_user_answer_tv_title);
			acceptedTag = findView(R.id.item_user_answer_tv_hasAccept);
			credits = findView(R.id.item_user_answer_tv_content);
			// Every row's content is clamped to two lines here, once per holder.
			credits.setMaxLines(2);
		}

		@Override
		public void bindData(AnswerSummary answer, int position) {
			title.setText(answer.title);
			credits.setCredits(answer.credits, answer.content);
			// GONE rather than INVISIBLE lets rows without an accepted answer drop the tag's
			// space; both branches are needed because holders are reused.
			acceptedTag.setVisibility(answer.accepted ? View.VISIBLE : View.GONE);
		}

		public void setTitleColor(@ColorInt int c) {
			credits.setTitleColor(c);
		}
	}
}
