/*
 * Pages through local image paths taken from AppGlobals.pendingPaths, starting at the index extra,
 * and finishes at once if the list is null. An anonymous ImagePagerView keeps the page counter and
 * title in step. It turns page requests and releases into LocalImageLoadTask runs on
 * ThreadPoolUtil, tracked per page in loadTasks. Each task loads its file with
 * ImageLoader.loadBitmap on a pool thread and hands the loading state and a downscaled bitmap back
 * through the main-thread handler. The download button is shown only when the SHOW_DOWN_BTN_EXTRA
 * extra is true, and it saves the current page's image to the gallery.
 */
package com.melleno.android.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.ThreadPoolUtil;
import com.base.util.image.ImageUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ToastUtils;

import statusbar.lib.util.StatusBarUtils;

import java.io.File;
import java.util.List;

/**
 * 图片阅读器,本地图片
 */
public class NewImageReadLocalActivity extends Activity {


    /**
     * Name of a boolean intent extra; when it is absent, the download button stays hidden.
     */
    public static final String SHOW_DOWN_BTN_EXTRA="isShowDownBtn";
    /**
     * Read from AppGlobals.pendingPaths in onCreate.
     */
    public List<String>imagePaths;
    private ImagePagerView pageView;
    public LoadingDialog loadingDialog;
    /**
     * Holds at most one live task per page; a cancelled or finished page is stored as null, so a
     * later request can start a new task.
     */
    private SparseArray<LocalImageLoadTask> loadTasks = new SparseArray<>();
    /**
     * Created with the activity on the main thread, so everything posted here runs on the main
     * thread; onDestroy drops whatever is still queued.
     */
    private Handler handler = new Handler();
    private NewImageReadLocalActivity selfActivity;
    private TextView titleView;
    private TextView pageNumView;
    private ImageView downloadView;

    public void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.stopRequests(this);
        LoadingDialog.safeDismiss(loadingDialog);
        if (handler != null) {
            // Dropping pending posts stops queued bitmap and loading updates from reaching the
            // pager after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式
        StatusBarUtils.setTransparent(this);
        System.gc();
        selfActivity = this;
        imagePaths = AppGlobals.pendingPaths;
        if (imagePaths == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        int initialIndex = intent.getIntExtra("index", 0);
        // Defaults to false, so callers must opt in to the download button.
        boolean isShowDownBtn=intent.getBooleanExtra(SHOW_DOWN_BTN_EXTRA,false);
        setContentView(R.layout.activity_new_read_img);

        final int pageCount = imagePaths.size();

        RelativeLayout relativeLayout = findViewById(R.id.read_img_control_main_rl);

        //标题
        titleView = findViewById(R.id.read_img_title_tv);
        //页码
        pageNumView = findViewById(R.id.read_img_page_tv);
        downloadView = findViewById(R.id.read_img_down_iv);
        downloadView.setVisibility(isShowDownBtn?View.VISIBLE:View.GONE);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused by later clicks.
                initLoadingDialog();
                loadingDialog.showLoading();
                ThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Read on the pool thread, so the page saved is whichever is current
                            // when the task starts.
                            int page = pageView.getMyCurScreen();
                            String imagePath = getImagePath(page);
                            //加载图片
                            final Bitmap bitmap = ImageLoader.loadBitmap(getApplicationContext(), imagePath);
                            // The early return still runs the finally block, so the dialog is
                            // hidden whether or not the load succeeded.
                            if (bitmap == null) {
                            /*加载错误*/
                                return;
                            }
                            final String savedPath = ImageUtils.insertImageToGallery(NewImageReadLocalActivity.this, bitmap);
                            // The toast is posted to the view so that it shows on the main thread.
                            pageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(NewImageReadLocalActivity.this, "保存成功,路径：" + savedPath);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            pageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.hideLoading();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });


        pageView = new ImagePagerView(this) {
            @Override
            public void onPageChanged(int page) {
                pageNumView.setText((page + 1) + "/" + pageCount);
                setTitle(page);
            }

            @Override
            public void onPageNeeded(int page) {
                startLoadTask(page);
            }

            @Override
            public void onPageReleased(int page) {
                cancelLoadTask(page);
            }

            @Override
            public void onPageLoadingChanged(int page, boolean isLoading) {
            }

            @Override
            public void onReset() {

            }
        };

        // -1 is MATCH_PARENT for both width and height.
        relativeLayout.addView(pageView, -1, -1);
        //设置页码
        pageNumView.setText((initialIndex + 1) + "/" + pageCount);
        //设置标题
        setTitle(initialIndex);

        // Hands the start page and the total to the pager, which lays them out and requests the
        // start page and its neighbours.
        pageView.setPages(initialIndex, pageCount);
    }

    @Override
    public void setTitle(int page) {
        // getImageTitle always returns an empty string here, so this always clears the title view.
        String title = getImageTitle(page);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }

    public String getImagePath(int page) {
        // Out-of-range pages give null, and startLoadTask skips null or empty paths.
        if (page >= 0 && page < imagePaths.size()) {
            return imagePaths.get(page);
        } else {
            return null;
        }
    }

    public String getImageTitle(int page) {
        // Local paths carry no title, so every page shows an empty title.
        return "";
    }

    private void startLoadTask(int page) {
        String imagePath = getImagePath(page);
        String title = getImageTitle(page);

        if (!TextUtils.isEmpty(imagePath)) {
            // A page that already has a live task starts nothing, so repeated requests for a page
            // share one load.
            if (getLoadTask(page) == null) {
                LocalImageLoadTask loadTask = new LocalImageLoadTask(imagePath, page);
                ThreadPoolUtil.execute(loadTask);
                loadTasks.put(page, loadTask);
            }
        }
    }

    private LocalImageLoadTask getLoadTask(int page) {
        return loadTasks.get(page);
    }

    /**
     * Cancelling only marks the task; the map entry is set to null whether or not a task existed.
     */
    private void cancelLoadTask(int page) {
        LocalImageLoadTask loadTask = getLoadTask(page);
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTasks.put(page, null);
    }

    private void removeLoadTask(int page) {
        cancelLoadTask(page);
    }

    /**
     * Runnable for one page's local file load; every pager update it makes is posted to the main
     * thread.
     */
    class LocalImageLoadTask implements Runnable {
        private String imagePath;
        private int pageIndex;
        private boolean cancelled = false;

        public LocalImageLoadTask(String imagePath, int pageIndex) {
            this.imagePath = imagePath;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageView.setPageLoading(pageIndex, true);
                }
            });

            //加载图片
            String path = imagePath;
            final Bitmap bitmap1 = ImageLoader.loadBitmap(getApplicationContext(), path);
            //如果加载失败,重新加载
            int delayTime = 200;
            Bitmap bitmap = bitmap1;
            // A null result is retried once, and the retried bitmap is posted with no delay
            // instead of after 200 ms.
            if (bitmap1 == null) {
                bitmap = ImageLoader.loadBitmap(getApplicationContext(), path);
                delayTime = 0;
            }
            // The cancel flag is checked only once loading is over, so a cancelled task still
            // loads but does not hand its bitmap to the pager.
            if (!cancelled) {
                //超过最大尺寸时进行降采样
                final Bitmap scale = ImageUtils.downscaleBitmap(bitmap, ImageUtils.getMaxTextureSize());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageView.setPageBitmap(scale, pageIndex);
                    }
                }, delayTime);
            }
            // Always clears the loading state, and drops the map entry only if it still points to
            // this task, so a newer task for the same page is not removed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageView.setPageLoading(pageIndex, false);
                    if (getLoadTask(pageIndex) == LocalImageLoadTask.this) {
                        removeLoadTask(pageIndex);
                    }
                }
            });


        }

        /**
         * Sets the flag that run reads after loading.
         */
        public void cancel() {
            cancelled = true;
            Thread.interrupted();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the reader through finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        AppGlobals.noteItems = null;
        // Called right after finish, so it selects the fade and scale-out animations for this
        // close.
        overridePendingTransition(R.anim.fade_no, R.anim.scale_out);
    }


}
