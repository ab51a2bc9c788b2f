/*
 * Shows each AnswerBean as a row with a title, a lock icon, an action label and a line giving the
 * question count and a time. The constructor resolves two colors once, and initListeners hands
 * them to each holder before any bind, because bindData reads them. Row clicks go to
 * itemClickListener with the position looked up at click time. The record's status decides whether
 * the label reads start, continue or the score, and which time is shown.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ViewUtils;

public class SimulationTestAdapter extends BaseRecyclerAdapter<AnswerBean, SimulationTestAdapter.SimulationTestViewHolder> {

  /**
   * Resolved once from resources and copied into every holder, so bindData never has to look up
   * colors.
   */
  private int themeColor, whiteColor;

  public SimulationTestAdapter(Context context) {
    super(context);
    themeColor = ContextCompat.getColor(context, R.color.common_color);
    whiteColor = ContextCompat.getColor(context, R.color.white);
  }

  public SimulationTestViewHolder createViewHolder(View itemView, int viewType) {
    SimulationTestViewHolder holder = new SimulationTestViewHolder(itemView);
    return holder;
  }

  public void initListeners(final SimulationTestViewHolder holder) {
    // Must run before bindData: until then both holder color fields are 0, and a text color of 0
    // is fully transparent.
    holder.setTextColors(themeColor, whiteColor);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // Position is read when the click happens rather than captured here, because a recycled
          // holder shows different items over time.
          int pos = getDataPosition(holder);
          itemClickListener.onItemClick(v, pos);
        }
      }
    });
  }

  public void bindItem(SimulationTestViewHolder holder, AnswerBean answerBean, int position) {
    holder.bindData(answerBean, position);
  }

  public int getLayoutId(int viewType) {
    return R.layout.item_simulation_test;
  }

  static class SimulationTestViewHolder extends BaseViewHolder<AnswerBean> {

    public TextView titleView;
    public TextView operaView;
    public TextView countView;
    public ImageView lockIcon;
    private int normalTextColor;
    private int defaultTextColor;

    public SimulationTestViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void initViews(View itemView) {
      titleView = findView(R.id.item_simulation_text_title);
      operaView = findView(R.id.item_simulation_text_opera);
      countView = findView(R.id.item_simulation_text_count);
      lockIcon = findView(R.id.item_simulation_iv_lock);
      // Hidden once at creation; bindData then switches only between VISIBLE and INVISIBLE, so
      // after the first bind the icon always keeps its layout space.
      lockIcon.setVisibility(View.GONE);
    }

    /**
     * 获得成绩和分数显示
     */
    @Override
    public void bindData(AnswerBean data, int position) {
      titleView.setText(data.title);
      // The icon shows when canProceed returns false and is otherwise invisible.
      if (!ExamStatusChecks.canProceed(data.lockType, data.lockLevel)) {
        lockIcon.setVisibility(View.VISIBLE);
      } else {
        lockIcon.setVisibility(View.INVISIBLE);
      }
      // Status 1 shows "继续" with an outlined background and the full duration; status 2 shows the
      // score and time used; any other value, including a new record, shows "开始" in the second
      // color on a solid background.
      switch (data.record.status) {
        case 1:
          operaView.setText("继续");
          operaView.setTextColor(normalTextColor);
          operaView.setBackgroundResource(R.drawable.bg_red_stroke_corner_20dp_shape);
          setCountText(data.questionCount, TextFormatUtil.formatDuration(data.duration, false));
          break;
        case 2:
          operaView.setText(data.score + "分");
          // Time used is capped at the allowed duration: with duration 3600 and usedTime 4000 the
          // row shows 3600, and with usedTime 1200 it shows 1200.
          if (data.record.usedTime > data.duration) {
            setCountText(data.questionCount, TextFormatUtil.formatDuration(data.duration, true));
          } else {
            setCountText(data.questionCount, TextFormatUtil.formatDuration(data.record.usedTime, true));
          }
          operaView.setTextColor(normalTextColor);
          // The background is cleared here because the other two cases set one, and a recycled
          // holder would otherwise keep it.
          ViewUtils.setBackground(null, operaView);
          break;
        default:
          operaView.setText("开始");
          operaView.setTextColor(defaultTextColor);
          operaView.setBackgroundResource(R.drawable.bg_red_solid_corner_20dp_shape);
          setCountText(data.questionCount, TextFormatUtil.formatDuration(data.duration, false));
          break;
      }
    }

    private void setCountText(int count, String duration) {
      // Count and time are joined by a tab character into one TextView.
      String text = TextFormatUtil.formatQuestionCount(count) + "\t" + duration;
      countView.setText(text);
    }

    public void setTextColors(int normalTextColor, int defaultTextColor) {
      this.normalTextColor = normalTextColor;
      this.defaultTextColor = defaultTextColor;
    }
  }
}
