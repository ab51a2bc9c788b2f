/*
 * Hosts an answer-card screen in a single fragment inside a plain content frame, and passes it
 * four launch options read from the intent. initViews copies the extras into fields, and the
 * cached fragment built through createFragment reads those fields once. So initViews must run
 * before the first createFragment call, or the fragment gets Java defaults (0 and false) instead
 * of the intent defaults. The fragment's back action finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.AnswerCardFragment;
import com.melleno.android.listener.BaseListener;

/**
 * @title 开始答题页面
 */
public class AnswerCardActivity extends BaseNewSwipeActivity {

    // 考试/模拟--试题方式
    public static final String EXTRA_EXAM_WAY = "examWay";
    //是否显示底部按钮
    public static final String EXTRA_IS_SHOW_BOTTOM = "isShowBottom";

    public static final String EXTRA_PAGE = "page";

    public static final String EXTRA_IS_UPLOAD = "isUpload";


    /**
     * 是否直接进入解析模式，默认false
     */
    public static final String EXTRA_IS_LOOK_PARSING = "isLookParsing";


    /**
     (主界面)答题卡中提交后查看解析
     **/
    public static final String EXTRA_IS_MAIN_LOOK_PARSING = "isMainLookParsing";

    private AnswerCardFragment fragment;

    private int examWay;

    private boolean showBottom;
    //是否指定做题还是看解析--默认答题false
    private boolean lookParsing;

    private boolean mainLookParsing;//(主界面)答题卡中提交后查看解析

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    public Fragment createFragment() {
        return getOrCreateFragment();
    }


    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Missing extras fall back to exam way 1, bottom button shown, and both parsing flags
            // off; an absent intent leaves all four fields at Java defaults.
            examWay = getIntent().getIntExtra(EXTRA_EXAM_WAY, 1);
            showBottom = getIntent().getBooleanExtra(EXTRA_IS_SHOW_BOTTOM, true);
            lookParsing = getIntent().getBooleanExtra(EXTRA_IS_LOOK_PARSING, false);
            mainLookParsing = getIntent().getBooleanExtra(EXTRA_IS_MAIN_LOOK_PARSING, false);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the fragment on the first call only; later calls return the same instance without
     * reapplying the fields, so later changes to the fields never reach it.
     */
    private AnswerCardFragment getOrCreateFragment() {
        if (fragment == null) {
            fragment = new AnswerCardFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // Each field maps to one setter: exam way to mode, bottom flag to commit visibility,
            // look-parsing to reviewable, and main look-parsing to submitted.
            fragment.setMode(examWay);

            fragment.setShowCommit(showBottom);

            fragment.setReviewable(lookParsing);

            fragment.setSubmitted(mainLookParsing);
        }

        return fragment;
    }

}
