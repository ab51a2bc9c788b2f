/*
 * Shows the locally stored books in a three-column grid with live download progress. The list
 * comes from BookDao on every onResume, and refresh and paging are disabled. The fragment listens
 * to the shared DownloadQueue only between onResume and onPause. Queue events are posted to the
 * main thread before the adapter is updated. A tap hands the book to a BookDownloadHandler wired
 * to this fragment's request manager, queue and file-info callback. A long action opens a dialog
 * that, on confirm, removes the book from the queue, the database, the cache directory and the
 * grid.
 */
package com.melleno.android.fragment.discovery;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.adapter.BookShelfAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.FileInfo;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.download.DownloadQueue;
import com.melleno.android.account.BookDownloadHandler;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.FileInfoCallback;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

//书架
public class BookShelfFragment extends BaseListFragment {
	private final int spanCount = 3;
	/**
	 * initViews replaces this value with the fragment_padding_left dimension in pixels before the
	 * spacing decoration is built.
	 */
	private int itemPadding = 60;
	private DownloadQueue downloadManager;
	private BaseRequest bookHelper;
	private List<BookItemBean> books;
	private CommonTipDialog deleteDialog;
	/**
	 * The selected id, name and position are set by onItemAction for the delete dialog.
	 * selectedBook is set by startDownload for downloadInfoCallback.
	 */
	private String selectedBookId;
	private String selectedBookName;
	private BookItemBean selectedBook;
	private BookDownloadHandler downloadHelper;
	private int selectedPosition;
	private Handler mainHandler;
	private BookShelfAdapter adapter;

	//进度条单例数据变化
	DownloadQueue.QueueListener progressListener= new DownloadQueue.QueueListener() {
		@Override
		public void onProgress(final String bookId, final int updateProgress, String fileName) {
			// Queue events are posted to the main looper so the adapter is only changed on the UI
			// thread, whichever thread reports them.
			getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					Logger.logInfo("info","getProgress: "+updateProgress);
					adapter.updateProgress(bookId,updateProgress);
				}
			});
		}
		//状态变化
		@Override
		public void onStateChanged(final String bookId, final int status) {
			getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					Logger.logInfo("info","changeStatus: "+status);
					adapter.updateStatus(bookId, status);
				}
			});
		}
		//加载失败
		@Override
		public void onError(final String bookId, final String errorMsg) {
			getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					Logger.logInfo("info","loadError: "+bookId);
					// Any download error marks the book's row with status 4. The error message is
					// not shown.
					adapter.updateStatus(bookId, 4);
				}
			});
		}
	};

	BookShelfAdapter.ShelfItemListener itemClickListener=new BookShelfAdapter.ShelfItemListener(){
		@Override
		public void onItemAction(int position, BookItemBean book) {
			// A null book is ignored, so the dialog never opens without a selected id.
			if (book == null) {
				return;
			}
			selectedPosition = position;
			selectedBookId = book.getBookId();
			selectedBookName = book.getBookName();
			showDeleteDialog();
		}

		@Override
		public void onItemClick(int position, BookItemBean book) {
			startDownload(book);
		}
	};

	View.OnClickListener topClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fragment_book_shelf_top:
					// A user who is not logged in gets the login screen with request code 31. A
					// logged-in user gets the buy-and-order screen.
					if(ToastUtils.isNotLoggedIn(activity)){
						ActivityNavigator.openLoginForResult(activity,31);
						return;
					}else{
						ActivityNavigator.openBookBuyAndOrder(activity);
						break;
					}
				default:
					break;
			}
		}
	};

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_book_shelf, container, false);
	}

	@Override
	public void initViews() {
		super.initViews();
		// Pull-to-refresh is turned off because refreshData and loadData do nothing. The data is
		// reloaded in onResume.
		setRefreshEnabled(false);
		removeHeader();
		findView(R.id.fragment_book_shelf_top).setOnClickListener(topClickListener);
		itemPadding = activity.getResources().getDimensionPixelOffset(R.dimen.fragment_padding_left);
		//修饰recView的
		cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration decoration = new cn.easydone.swiperefreshendless.decoration.SpacingItemDecoration(itemPadding, itemPadding, true);
		recyclerView.addItemDecoration(decoration);
		setOverScrollNever();
	}

	//三列布局
	@Override
	protected LinearLayoutManager createLayoutManager() {
		 // The grid is stored in the base layoutManager field as well as returned.
		 layoutManager= new GridLayoutManager(activity, spanCount);
		return layoutManager;
	}

	@Override
	public String getRequestUrl(){
		return null;
	}

	@Override
	public String getRequestTag() {
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		adapter = new BookShelfAdapter(activity);
		adapter.setRecyclerView(recyclerView);
		adapter.setOnItemClickListener(itemClickListener);
		return adapter;
	}

	@Override
	public void onRequestResult(boolean cache, String tag) {

	}

	@Override
	public void refreshData() {
	}

	@Override
	public void loadData(boolean loadMore) {

	}

	@Override
	protected boolean hasToolbarLayout() {
		return true;
	}

	@Override
	protected int getRootViewId() {
		return R.id.fragment_book_shelf_rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending posted runnables are dropped so none update the adapter after the fragment is
		// gone.
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (downloadManager != null) {
			downloadManager.removeListener(progressListener);
		}
		if (bookHelper != null) {
			bookHelper.flushPendingUrls();
		}
		if (downloadHelper != null) {
			downloadHelper.release();
			downloadHelper = null;
		}
		if (deleteDialog != null) {
			deleteDialog.release();
			deleteDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo("info","onResume: ");
		// Reloading on each resume picks up books saved elsewhere, such as by a purchase, and
		// books deleted here.
		books = BookDao.getAllBooks();
		adapter.setData(books);
		setNoDataVisible(adapter.getItemCount() == 0);
		//get进度设置新的监听器
		getProgressManager().addListener(progressListener);
	}

	//失去焦点后要做的
	@Override
	public void onPause() {
		super.onPause();
		Logger.logInfo("info","onPause: ");
		// This mirrors the addListener in onResume, so progress is only received while the
		// fragment is visible.
		getProgressManager().removeListener(progressListener);
	}

	private Handler getMainHandler(){
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	
	private DownloadQueue getProgressManager() {
		if (downloadManager == null) {
			// The instance is the shared queue singleton. It is kept in a field so onDestroy can
			// remove the listener from it.
			downloadManager = DownloadQueue.getInstance();
		}
		return downloadManager;
	}
	
	private BaseRequest getBookHelper() {
		if (bookHelper == null) {
			bookHelper = new BaseRequest(getHttpManager());
		}
		return bookHelper;
	}
	
	private BookDownloadHandler getDownloadHelper() {
		if (downloadHelper == null) {
			// The handler is created once and supplies this fragment's request manager, queue and
			// file-info callback. Its status changes go straight to the adapter rows.
			downloadHelper = new BookDownloadHandler(activity){

				@Override
				public BaseRequest getTaskManager() {
					return getBookHelper();
				}

				@Override
				public DownloadQueue getDownloadQueue() {
					return getProgressManager();
				}

				@Override
				public FileInfoCallback getBookInfoCallback() {
					return downloadInfoCallback;
				}

				@Override
				public void updateStatus(String bookKey, int code) {
					adapter.updateStatus(bookKey, code);
				}
			};
		}
		return downloadHelper;
	}

	//开始下载
	private void startDownload(BookItemBean book) {
		if (book == null) {
			return;
		}
		selectedBook = book;
		// What the click does is left to the download handler. The book is stored first so
		// downloadInfoCallback can update it.
		getDownloadHelper().handleClick(book);
	}

	//下载文件的返回
	FileInfoCallback downloadInfoCallback=new FileInfoCallback(){
		@Override
		public void onResponse(Object obj) {
			handleFileInfo((FileInfo)obj);
		}

		@Override
		public void onError(Call call, Exception e) {

			ToastUtils.showToastResource(activity, R.string.no_net_tip);
		}
		
		public void handleFileInfo(FileInfo result) {
			ResponseChecker.checkResponse(activity, result);
			if (!ResponseChecker.isSuccess(result)) {
				return;
			}
			
			// With a valid URL, the path and size are saved onto selectedBook in the database.
			// startDownload then runs again with the updated book.
			if (ToastUtils.isValidUrl(result.path)) {
				//更新book信息,设置了下载地址
				selectedBook.setFileUrl(result.path);
				selectedBook.setFileSize(result.size);
				BookDao.saveOrUpdateBook(selectedBook);
				startDownload(selectedBook);
			} else {
				ToastUtils.showToastResource(activity, R.string.down_error_url);
			}
		}
	};
	
	private void showDeleteDialog() {
		if (deleteDialog == null) {
			// The dialog is built once and reused. The right button, labelled 确定, is the one that
			// deletes, and it reads the selected fields at click time.
			deleteDialog = new CommonTipDialog(activity, ""){
				@Override
				public void onLeftClick() {
					deleteDialog.hide();
				}
				
				@Override
				public void onRightClick() {
					deleteDialog.hide();
					//删除任务列表中的任务
					getProgressManager().removeTask(selectedBookId);
					//删除本地的数据中的bookBean
					BookDao.deleteBook(selectedBookId);
					//删除本地的缓存文件
					getHttpHelper().getCache().delete(OfflineBookPaths.getBookDir(selectedBookId));
					// The row is removed by the position saved in onItemAction, and the empty view
					// appears when the grid becomes empty.
					adapter.removeItem(selectedPosition);
					setNoDataVisible(adapter.getItemCount() == 0);
				}
			};
			deleteDialog.setLeftText("取消");
			deleteDialog.setRightText("确定");
		}
		deleteDialog.setTitle("确定删除 " + selectedBookName + " ?");
		deleteDialog.show();
	}
}
