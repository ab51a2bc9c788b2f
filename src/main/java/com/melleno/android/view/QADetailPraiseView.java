/*
 * Shows one line of text, "已有N人打赏：" followed by nicknames separated by "、", and opens the praise
 * list for qaId on click. updateRewardUsers stores the list and count and rebuilds the text;
 * addRewardUser builds a new list with the new user first and passes it back to updateRewardUsers
 * with the count raised by one. The text view is found in onFinishInflate, so both calls need
 * inflation done first.
 */
package com.melleno.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答悬赏人列表显示
 */

public class QADetailPraiseView extends LinearLayout {
    private ImageView moreUsersIcon;
    private TextView rewardUsersText;

    private String qaId;
    private int rewardUserCount;

    /**
     * Copy of the last list shown, which addRewardUser builds on.
     */
    private List<UserInfo> rewardUsers;

    private final int displayLimit = 5;

    public QADetailPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QADetailPraiseView(Context context) {
        this(context, null);
    }

    public QADetailPraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        rewardUsers = new ArrayList<>();

        setOnClickListener(clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        moreUsersIcon = findViewById(R.id.layout_qa_detail_praise_iv_more_users);
        rewardUsersText = findViewById(R.id.layout_qa_detail_praise_fl_reward_users);
    }

    public void setQaId(String qaId) {
        this.qaId = qaId;
    }

    public void setRewardUserCount(int rewardUserCount) {
        this.rewardUserCount = rewardUserCount;
        // Negative counts are stored as 0.
        if (this.rewardUserCount < 0) {
            this.rewardUserCount = 0;
        }
    }

    public void addRewardUser(String nickname, String accountId) {
        // Users without both a nickname and an account id are ignored.
        if (TextUtils.isEmpty(nickname)
                || TextUtils.isEmpty(accountId)) {
            return;
        }

        UserInfo user = new UserInfo();
        user.nickname = nickname;
        user.accountId = accountId;

        List<UserInfo> newList = new ArrayList<>();
        newList.addAll(rewardUsers);
        newList.add(0, user);
        // The pre-increment raises the field before the call, so a count of 3 passes 4, which
        // setRewardUserCount then stores.
        updateRewardUsers(++rewardUserCount, newList);
    }

    public void updateRewardUsers(int totalRewardUserCount, List<UserInfo> sourcePeaseMans) {
        //先清空
        rewardUsersText.setText("");

        // Hides the view when the list is null or empty or the total is not positive. The cached
        // list and count are then left as they were.
        if (!ListUtil.isNotEmpty(sourcePeaseMans) || totalRewardUserCount <= 0) {
            setVisibility(GONE);
            return;
        }

        //缓存数据
        rewardUsers.clear();
        rewardUsers.addAll(sourcePeaseMans);

        setRewardUserCount(totalRewardUserCount);
        setVisibility(VISIBLE);

        //显示打赏文字
        StringBuilder builder = new StringBuilder();

        builder.append("已有" + rewardUserCount + "人打赏：");

        int count = sourcePeaseMans.size();
        for (int i = 0; i < count; i++) {
            UserInfo peaseMan = sourcePeaseMans.get(i);
            // Null entries are skipped.
            if (peaseMan == null) {
                continue;
            }
            builder.append(peaseMan.nickname);
            builder.append("、");
        }

        if (builder.length() > 0) {
            // Drops the last character, normally the trailing "、". For users A and B the text
            // becomes "已有2人打赏：A、B".
            builder.deleteCharAt(builder.length() - 1);
        }

        rewardUsersText.setText(builder.toString());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the praise list for the id given to setQaId.
            ActivityNavigator.openQAPraiseList(getContext(), qaId);
        }
    };
}
