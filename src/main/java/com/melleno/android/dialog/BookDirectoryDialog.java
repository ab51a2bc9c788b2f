/*
 * Bottom-anchored chapter list for a book. A subclass fills it with setData, and tapping a row
 * closes the dialog and reports that row to onChapterSelected. initView builds the RecyclerView
 * and its adapter and caches four theme colours. show picks the day or night palette from a stored
 * preference before it displays the dialog. The dialog will not show while its list is empty, and
 * the list can be filled only once.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ChapterDirectoryAdapter;
import com.melleno.android.bean.ArticleSummary;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;

import java.util.List;

public abstract class BookDirectoryDialog extends BaseDialog {

    private View rootView;
    private TextView directoryTitle;
    private RecyclerView recyclerView;


    /**
     * Created in initView; show tolerates it being null, but setData does not.
     */
    private ChapterDirectoryAdapter adapter;

    private int blackColor;
    private int whiteColor;
    private int greyColor;
    private int darkGreyColor;

    public BookDirectoryDialog(Context context) {
        super(context, R.layout.dialog_book_directory, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View rootView) {
        // Colours are resolved once here, so onCancelableChanged can switch palette without
        // looking them up again.
        blackColor = ContextCompat.getColor(context, R.color.black);
        greyColor = ContextCompat.getColor(context, R.color.grey_normal_color);
        whiteColor = ContextCompat.getColor(context, R.color.white);
        darkGreyColor = ContextCompat.getColor(context, R.color.grey_dark_color);

        this.rootView = rootView;
        directoryTitle = rootView.findViewById(R.id.dialog_book_directory_tv_directory);
        recyclerView = rootView.findViewById(R.id.dialog_book_directory_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChapterDirectoryAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // hide runs before the callback, so the dialog is already closing when the
                // subclass reacts to the chosen chapter.
                hide();
                ArticleSummary articleSummary = adapter.getItem(position);
                onChapterSelected(position, articleSummary);
            }
        });

    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtils.getScreenWidth(context);
        // Integer division runs before the multiply. A 1920 px screen gives 1920/4 = 480, times
        // 2.5 = 1200 px. A 1923 px screen also gives 480, and so 1200.
        params.height = (int)(ScreenUtils.getScreenHeight(context) / 4 * 2.5);
        setLayoutParams(params);
    }

    @Override
    public void show() {
        // An empty directory is never shown. A null adapter skips this check.
        if (adapter != null && adapter.getItemCount() == 0) {
            return;
        }

        // The palette is reapplied on every show, so a night-mode change made elsewhere is picked
        // up.
        onCancelableChanged(AppPreferences.isNightMode(context, "book_night_mode"));

        super.show();
    }

    @Override
    public void onCancelableChanged(boolean nightMode) {
        super.onCancelableChanged(nightMode);
        // Night mode uses grey text on dark grey; day mode uses black text on white.
        if (nightMode) {
            directoryTitle.setTextColor(greyColor);
            rootView.setBackgroundColor(darkGreyColor);
        } else {
            directoryTitle.setTextColor(blackColor);
            rootView.setBackgroundColor(whiteColor);
        }
    }

    public void setData(List<ArticleSummary> chapterList) {
        // Only the first non-empty fill sticks, and later lists are ignored. An empty list leaves
        // the count at zero, so a later call can still fill it.
        if (adapter.getItemCount() == 0) {
            adapter.setData(chapterList);
        }
    }

    public abstract void onChapterSelected(int position, ArticleSummary article);

}
