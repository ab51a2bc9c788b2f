/*
 * Reads a book chapter by chapter in a swipeable pager, with a bottom toolbar for back, directory,
 * comments, sharing and reading style. initView takes the book id from the intent and binds the
 * views; initData then loads the chapter index. Only a non-empty result builds the pager, with one
 * page fragment per chapter, and all pages share a single lazily created HTML renderer. Night mode
 * and font size are stored in preferences and pushed to every attached page, and night-mode
 * switches fade out from a screenshot of the old look. onDestroy cancels loading and releases the
 * dialogs and share state.
 */
package com.melleno.android.activity.discovery;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ContextUtil;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.BookIndexLoader;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.ArticleSummary;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.data.ArticleHtmlRenderer;
import com.melleno.android.dialog.BookDirectoryDialog;
import com.melleno.android.dialog.ReadStyleDialog;
import com.melleno.android.fragment.discovery.BookReadFragment;
import com.melleno.android.listener.ResultProvider;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.view.MyMaskImageView;
import statusbar.lib.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍阅读
 */
public class BookReadActivity extends BaseActivity {


    /**
     * Intent key for the book id, which is used to load the chapter index, as the id handed to
     * every page and as an argument to the comment list.
     */
    public static final String EXTRA_ID = "id";

    private View rootView;
    private View bottomBar;
    private View bottomLine;
    private MyMaskImageView backIv, directoryIv, commentIv, shareIv, moreIv;
    private ViewPager viewPager;

    private ReadPagerAdapter pagerAdapter;

    private String bookId;

    /**
     * Chapter index from the loader; it stays null until a non-empty result arrives, and pager
     * positions match indexes in this list one to one.
     */
    private List<ArticleSummary> chapters;

    /**
     * Created on the first request through pageDataProvider and then shared by every page
     * fragment.
     */
    private ArticleHtmlRenderer readDataHelper;

    private BookIndexLoader indexLoader;

    private ShareChooseDialog shareHelper;

    private ShareActionController shareRecord;

    private ReadStyleDialog fontSizeDialog;

    private BookDirectoryDialog directoryDialog;


    /**
     * Theme colours, recomputed by applyNightMode each time it runs.
     */
    private int bgColor;
    private int lineColor;
    private int bottomBgColor;
    private int iconColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_book_read);
    }


    @Override
    public void initView() {
        if (getIntent() != null) {
            // bookId stays null when the intent or its extra is absent, and that null is then
            // passed on to the loader.
            bookId = getIntent().getStringExtra(EXTRA_ID);
        }

        viewPager = findView(R.id.activity_book_read_viewPager);
        rootView = findView(R.id.activity_book_read_rootView);
        bottomBar = findView(R.id.layout_book_read_bottom_opera_rootView);
        bottomLine = findView(R.id.layout_book_read_bottom_opera_line);

        backIv = findView(R.id.layout_book_read_bottom_opera_iv_back);
        directoryIv = (MyMaskImageView) findView(R.id.layout_book_read_bottom_opera_iv_directory);
        commentIv = (MyMaskImageView) findView(R.id.layout_book_read_bottom_opera_iv_comment);
        shareIv = (MyMaskImageView) findView(R.id.layout_book_read_bottom_opera_iv_share);
        moreIv = (MyMaskImageView) findView(R.id.layout_book_read_bottom_opera_iv_more);


        backIv.setOnClickListener(toolbarClickListener);
        directoryIv.setOnClickListener(toolbarClickListener);
        commentIv.setOnClickListener(toolbarClickListener);
        shareIv.setOnClickListener(toolbarClickListener);
        moreIv.setOnClickListener(toolbarClickListener);
    }


    @Override
    public void initData() {
        // A progress dialog covers the load; cancellation or an empty chapter list closes the
        // activity, since without chapters there is nothing to page through.
        indexLoader = new BookIndexLoader();
        indexLoader.load(new BookIndexLoader.LoadCallback() {
            @Override
            public void onStart() {
                getHelper().show();
            }

            @Override
            public void onCancelled() {
                getHelper().dismiss();
                finish();
            }

            @Override
            public void onLoaded(List<ArticleSummary> result) {
                getHelper().dismiss();
                // Example: a result of 12 summaries gives 12 pages, while an empty or null list
                // goes through onCancelled and finishes the activity.
                if (ListUtil.isNotEmpty(result)) {
                    chapters = result;
                    setupPager();
                } else {
                    onCancelled();
                }
            }
        }, bookId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the index load in case it is still running.
        if (indexLoader != null) {
            indexLoader.cancel();
        }

        // Each helper is released and nulled; every one may still be null here because each is
        // created only when first needed.
        if (fontSizeDialog != null) {
            fontSizeDialog.release();
            fontSizeDialog = null;
        }

        if (directoryDialog != null) {
            directoryDialog.release();
            directoryDialog = null;
        }

        if (shareHelper != null) {
            shareHelper.dismiss();
            shareHelper = null;
        }

        if (shareRecord != null) {
            shareRecord.unregister();
            shareRecord = null;
        }

    }


    /**
     * Hands every page the same renderer, creating it on the first call.
     */
    ResultProvider pageDataProvider = new ResultProvider() {
        @Override
        public ArticleHtmlRenderer getRenderer() {
            if (readDataHelper == null) {
                readDataHelper = new ArticleHtmlRenderer(activity);
            }
            return readDataHelper;
        }
    };

    /**
     * Pager adapter over a fixed, prebuilt fragment list; getItem returns the stored instance for
     * a position rather than creating a new one.
     */
    private class ReadPagerAdapter extends FragmentStatePagerAdapter {
        private List<BookReadFragment> fragments;

        public ReadPagerAdapter(FragmentManager fm, List<BookReadFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are only positional labels; position 3, for example, gives "book_3".
            return "book_" + position;
        }

        public BookReadFragment getFragmentAt(int position) {
            // Returns null only when there is no list; a position outside the list throws, so
            // callers pass the pager's current item or check bounds first.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * Only fragments currently added to the activity are re-themed; pages that are not
         * attached are skipped here.
         */
        public void refreshFragments() {
            if (ListUtil.isNotEmpty(fragments)) {
                int length = fragments.size();
                for (int i = 0; i < length; i++) {
                    BookReadFragment fragment = fragments.get(i);
                    if (fragment != null && fragment.isAdded()) {
                        fragment.refreshTheme();
                    }
                }
            }
        }

        /**
         * Applies the new size to attached pages only, using the same isAdded filter as
         * refreshFragments.
         */
        public void applyFontSize(int newSize) {
            if (ListUtil.isNotEmpty(fragments)) {
                int length = fragments.size();
                for (int i = 0; i < length; i++) {
                    BookReadFragment fragment = fragments.get(i);
                    if (fragment != null && fragment.isAdded()) {
                        fragment.setFontSize(newSize);
                    }
                }
            }
        }
    }

    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_book_read_bottom_opera_iv_back:
                    finish();
                    break;
                case R.id.layout_book_read_bottom_opera_iv_directory:
                    showDirectoryDialog();
                    break;
                case R.id.layout_book_read_bottom_opera_iv_comment:
                    // Opens comments for the chapter on screen, passing its article id and the
                    // book id; the bounds check ignores taps made before the chapters have loaded.
                    int index = viewPager.getCurrentItem();
                    if (ListUtil.isNotEmpty(chapters) && index >= 0 && index < chapters.size()) {
                        ActivityNavigator.openBookCommentList(activity, chapters.get(index).articleId, bookId);
                    }
                    break;
                case R.id.layout_book_read_bottom_opera_iv_share:
                    shareCurrentPage();
                    break;
                case R.id.layout_book_read_bottom_opera_iv_more:
                    showFontSizeDialog();
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * The style dialog is built once, and each opening resets its slider from the stored font size
     * so it shows the last saved value.
     */
    private void showFontSizeDialog() {
        if (fontSizeDialog == null) {

            fontSizeDialog = new ReadStyleDialog(activity) {
                @Override
                public void onStyleSizeChanged(int styleSize) {//<1:子页面字体大小
                    if (pagerAdapter != null) {
                        // Size changes go to the attached pages first and are then stored under
                        // the same key that showFontSizeDialog reads back.
                        pagerAdapter.applyFontSize(styleSize);
                    }
                    AppPreferences.setFontSize(activity, styleSize, "fontsize_news_value");
                }

                @Override
                public void onNightModeToggled(boolean isChecked) {//<2：夜间模式切换
                    // Night-mode switches animate through a snapshot instead of recolouring at
                    // once.
                    toggleNightModeWithAnimation(isChecked);
                }
            };
        }
        fontSizeDialog.setSeekProgress(AppPreferences.getFontSize(activity, "fontsize_news_value"));
        fontSizeDialog.show();
    }


    /**
     * The directory dialog is built once but receives the current chapter list every time it
     * opens.
     */
    private void showDirectoryDialog() {
        if (directoryDialog == null) {

            directoryDialog = new BookDirectoryDialog(activity) {
                @Override
                public void onChapterSelected(int position, ArticleSummary articleSummary) {
                    // A selected position is used only if it falls inside the pager's page count.
                    if (position >= 0 && position < pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(position);
                    }
                }
            };
        }
        directoryDialog.setData(chapters);
        directoryDialog.show();
    }


    /**
     * Shares the book behind the current page, and returns without action while the pager, the
     * page fragment or its book is not available.
     */
    private void shareCurrentPage() {
        if (pagerAdapter == null) return;
        BookReadFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment == null) return;

        final BookItemBean book = fragment.getBook();
        if (book == null) return;

        if (shareHelper == null) {
            // The chooser dialog and its listener are built once; choosing a non-empty channel
            // fills a lazily created share controller with action id "9", the book id as key and
            // the channel as parameter.
            shareHelper = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String channel) {
                    shareHelper.dismiss();
                    if (!TextUtils.isEmpty(channel)) {
                        if (shareRecord == null) {
                            shareRecord = new ShareActionController(activity);
                        }

                        // Stores this activity's simple class name in the controller's static
                        // field.
                        ShareActionController.currentClassName = activity.getClass().getSimpleName();

                        shareRecord.actionId = "9";
                        shareRecord.actionKey = book.getBookId();
                        shareRecord.actionParam = channel;
                    }
                }
            });

            shareHelper.setHandlerSinaShare(true);
        }

        // The copy and browser options are hidden whenever the stored book night-mode flag is set.
        shareHelper.setHideCopyAndBrowser(AppPreferences.isNightMode(activity, "book_night_mode"));

        // The share content is the book's normalised raw URL, its name as title and the page's
        // first media URL as image, with an empty final argument.
        String shareUrl = ShareChooseDialog.normalizeUrl(book.getRawUrl());
        String bookName = book.getBookName();
        String imageUrl = fragment.getFirstMediaUrl();

        shareHelper.show(shareUrl, imageUrl, bookName, "");
    }


    /**
     * Precondition: chapters is non-null; only setupPager calls this, after the loader has
     * returned a non-empty list.
     */
    private List<BookReadFragment> buildFragments() {
        List<BookReadFragment> pagerList = new ArrayList<>();
        int size = chapters.size();

        for (int i = 0; i < size; i++) {
            BookReadFragment fragment = new BookReadFragment();
            fragment.setWebViewProvider(pageDataProvider);

            ArticleSummary articleSummary = chapters.get(i);
            // Each page gets the book id through setUserId, and the chapter's article id and title
            // through setFileName and setContentKey.
            fragment.setUserId(bookId);
            fragment.setFileName(articleSummary.articleId);

            fragment.setContentKey(articleSummary.title);
            pagerList.add(fragment);
        }
        return pagerList;
    }

    /**
     * Applies the stored night-mode flag once the pages exist, so the screen opens in the saved
     * theme.
     */
    private void setupPager() {
        pagerAdapter = new ReadPagerAdapter(getSupportFragmentManager(), buildFragments());
        viewPager.setAdapter(pagerAdapter);

        applyNightMode(AppPreferences.isNightMode(activity, "book_night_mode"));
    }


    private void applyNightMode(boolean isNightMode) {
        // Writes the flag back first, so the preference always matches the theme last applied,
        // including when setupPager passes the stored value.
        AppPreferences.setNightMode(activity, isNightMode, "book_night_mode");

        // 主页面颜色
        if (isNightMode) {
            // Night gives a dark grey background, normal grey icons, and a black toolbar and
            // divider; day gives a white background and toolbar, black icons and a light grey
            // divider.
            bgColor = ContextCompat.getColor(activity, R.color.grey_dark_color);
            iconColor = ContextCompat.getColor(activity, R.color.grey_normal_color);
            bottomBgColor = ContextCompat.getColor(activity, R.color.black);
            lineColor = bottomBgColor;
        } else {
            bgColor = ContextCompat.getColor(activity, R.color.white);
            bottomBgColor = bgColor;
            iconColor = ContextCompat.getColor(activity, R.color.black);
            lineColor = ContextCompat.getColor(activity, R.color.grey_light_color);
        }

        // The status bar colour follows the background only from Lollipop on.
        if (ContextUtil.isLollipopOrLater()) {
            setStatusBarColor(bgColor);
        }

        // 全局背景
        rootView.setBackgroundColor(bgColor);
        bottomBar.setBackgroundColor(bottomBgColor);
        bottomLine.setBackgroundColor(lineColor);

        backIv.setColor(iconColor);
        directoryIv.setColor(iconColor);
        commentIv.setColor(iconColor);
        shareIv.setColor(iconColor);
        moreIv.setColor(iconColor);

        backIv.setMaskImageResource(R.mipmap.ic_btn_back, true);
        directoryIv.setMaskImageResource(R.mipmap.ic_directory, true);
        commentIv.setMaskImageResource(R.mipmap.ic_comment_big, true);
        shareIv.setMaskImageResource(R.mipmap.ic_info_share_select, true);
        moreIv.setMaskImageResource(R.mipmap.ic_more, true);

        // 刷新子fragment
        if (pagerAdapter != null) {
            // pagerAdapter is null until the chapters load, so a theme change before then
            // recolours only the activity's own views.
            pagerAdapter.refreshFragments();
        }

        // 读调节面板
        if (fontSizeDialog != null) {
            // Passes the new night-mode state to an existing style dialog.
            fontSizeDialog.onCancelableChanged(isNightMode);
        }

    }


    // 截取当前界面覆盖在上方并淡出，实现夜间模式切换的过渡效果
    private void toggleNightModeWithAnimation(final boolean isNightMode) {
        final android.view.Window window = getWindow();

        final View decorView = window.getDecorView();

        // From Ice Cream Sandwich on, the decor view is captured into a bitmap, laid over the
        // window as a full-screen view and faded out over 600 ms. The new theme is applied when
        // the fade starts, so it shows through as the snapshot fades; older versions switch at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The drawing cache is enabled only for the capture and is turned off again as soon as
            // the bitmap is made.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            final Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
            decorView.setDrawingCacheEnabled(false);

            if (null != bitmap && decorView instanceof ViewGroup) {
                final View helperView = new View(getApplicationContext());
                BitmapDrawable snapshotDrawable = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    helperView.setBackground(snapshotDrawable);
                } else {
                    helperView.setBackgroundDrawable(snapshotDrawable);
                }

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) decorView).addView(helperView, params);

                helperView.animate().alpha(0f).setDuration(600).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        applyNightMode(isNightMode);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ViewGroup) decorView).removeView(helperView);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }
        } else {
            applyNightMode(isNightMode);
        }

    }


    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }
}
