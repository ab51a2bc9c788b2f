/*
 * Lays out the nicknames of users who praised a topic in a FlowLayout, one clickable text view per
 * user that opens that user's personal page. bindPraises stores the topic id and index, removes
 * every child except the first, then inflates a view per non-null user. When the list has more
 * than MAX_VISIBLE_ITEMS users it shows the first five and appends a "more" entry that opens the
 * praise list. That entry reads praiseCount, topicId and topicIndex when clicked, so
 * setPraiseCount should be called before the user can tap it.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

/**
 * 话题详情头部的点赞
 */

public class TopicDetailsHeadPraisesView extends FlowLayout {
    /**
     * With 8 users, five names are shown, followed by the "more" entry.
     */
    public static final int MAX_VISIBLE_ITEMS = 5; //显示点赞用户的最大数量
    private LayoutInflater inflater;
    /**
     * Set only through setPraiseCount and passed to the praise list screen; it is not derived from
     * the bound list.
     */
    private int praiseCount; //点赞总的数量
    private String topicId;
    private int topicIndex;
    private Context context;

    public TopicDetailsHeadPraisesView(Context context){
        this(context, null);
    }

    public TopicDetailsHeadPraisesView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TopicDetailsHeadPraisesView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
    }

    public void setPraiseCount(int count){
        this.praiseCount = count;
    }

    /**
     * 绑定点赞用户
     * @param users 点赞用户
     * @param topicId 当前话题的Id
     */
    public void bindPraises(List<UserInfo> users, String topicId, int topicIndex){
        this.topicId = topicId;
        this.topicIndex = topicIndex;
        // Child 0 is kept and the rest removed, so repeated binds replace earlier names instead of
        // stacking; with 6 children, removeViews(1, 5) leaves one.
        int childCount = getChildCount();
        if(childCount>1){
            removeViews(1, childCount-1);
        }
        int size = users==null ? 0 :users.size();
        // A null or empty list leaves only the first child.
        if(size<=0) return;
        // Strictly greater: exactly 5 users are all shown with no "more" entry.
        if(size>MAX_VISIBLE_ITEMS){
            for(int i=0; i<MAX_VISIBLE_ITEMS; i++){
                UserInfo user = users.get(i);
                // Null entries are skipped but still use up one of the five slots, so fewer than
                // five names may appear.
                if(user==null) continue;
                TextView textView = createPraiseView();
                textView.setTag(user);
                textView.setOnClickListener(new UserClickListener());
                textView.setText(user.nickname);
                if(i!=MAX_VISIBLE_ITEMS-1){
                    textView.append("、");
                }

                addView(textView);
            }
            addView(createMoreView());
        }else{
            for(int i=0; i<size; i++){
                UserInfo user = users.get(i);
                if(user==null) continue;
                TextView textView = createPraiseView();
                textView.setTag(user);
                textView.setOnClickListener(new UserClickListener());
                textView.setText(user.nickname);
                // Every name but the last gets a "、" separator; for 3 users the views read "A、",
                // "B、" and "C".
                if(size==1 || i==size-1){
                    textView.append("");
                }else{
                    textView.append("、");
                }
                addView(textView);
            }
        }
    }

    private TextView createPraiseView(){
        // Passing the parent with attachToRoot false gives the view FlowLayout layout params
        // without adding it; addView attaches it later.
        return (TextView) inflater.inflate(R.layout.item_topic_details_parise_textview, this, false);
    }

    private TextView createMoreView(){
        TextView textView = (TextView) inflater.inflate(R.layout.item_topic_details_parise_textview,
                this, false);
        textView.setText("更多");
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color));
        // Horizontal padding is fixed at 40 pixels while the layout's vertical padding is kept.
        textView.setPadding(40, textView.getPaddingTop(), 40, textView.getPaddingBottom());
        textView.setOnClickListener(moreClickListener);
        return textView;
    }

    /**
     * Static and stateless: the user comes from the view's tag set in bindPraises, and a missing
     * tag is ignored.
     */
    static class UserClickListener implements OnClickListener {
        @Override
        public void onClick(View view){
            UserInfo user = (UserInfo) view.getTag();
            if(user!=null){
                ActivityNavigator.openPersonalDetail(view.getContext(), user.accountId);
            }
        }
    }

    /**
     * Reads the fields at click time, so it always uses the latest bind and praise count.
     */
    View.OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View view){
            ActivityNavigator.openPraiseList(context, topicId, praiseCount, topicIndex);
        }
    };
}
