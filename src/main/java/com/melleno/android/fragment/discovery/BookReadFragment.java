/*
 * Displays one offline book in a WebView and makes no network request. The caller sets userId,
 * fileName and contentKey, and optionally a renderer provider, before initData runs loadBook. An
 * AsyncTask reads the book's JSON file, decrypts it with the user id, parses it, renders the HTML
 * and points every media item at its local file. On the UI thread the book is shown and the theme
 * applied. Image taps are matched against the local media paths to open an image viewer at that
 * index.
 */
package com.melleno.android.fragment.discovery;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.account.ZipUtils;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.data.ArticleHtmlRenderer;
import com.melleno.android.listener.ResultProvider;
import com.melleno.android.listener.ValueCallback2;
import com.melleno.android.listener.ViewListener;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.view.NoScrollContentWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//阅读图书的fragment

public class BookReadFragment extends BaseNetFragment {
	//默认字体颜色
	private static final String TEXT_COLOR_DAY = "#0A0A0A";
	private static final String TEXT_COLOR_NIGHT = "#8D8D8D";
	/**
	 * findMediaIndex returns this when a path is empty or matches no media URL.
	 */
	private static final int NO_INDEX = -1;
	private NoScrollContentWebView webView;
	private TextView errorView;
	private ProgressBar progressBar;
	private String userId;
	private String fileName;
	private String contentKey;
	/**
	 * Optional. Without it, getContentBuilder creates a new ArticleHtmlRenderer for each load.
	 */
	private ResultProvider webViewProvider;
	/**
	 * Filled by showBook with local file paths. onImageClick and getFirstMediaUrl read from it.
	 */
	private List<String> mediaUrls;
	private String textColor;
	private BookItemBean book;
	/**
	 * At most one load is kept. cancelLoad runs before every new load and in onDestroy.
	 */
	private AsyncTask<String, Void, BookItemBean> loadTask;

	@Override
	public String getRequestTag() {
		return null;
	}

	@Override
	public void onRequestResult(boolean cache, String tag) {

	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_book_read, container, false);
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The value is stored as fileName and used with userId to locate the book's JSON file.
	 */
	public void setFileName(String bookKey) {
		this.fileName = bookKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	public BookItemBean getBook() {
		return book;
	}

	public String getFirstMediaUrl() {
		if (ListUtil.isNotEmpty(mediaUrls)) {
			return mediaUrls.get(0);
		}
		return null;
	}

	public void setWebViewProvider(ResultProvider provider) {
		this.webViewProvider = provider;
	}

	private ArticleHtmlRenderer getContentBuilder() {
		if (webViewProvider != null) {
			return webViewProvider.getRenderer();
		}
		return new ArticleHtmlRenderer(activity);
	}
	@Override
	public void initViews() {
		errorView = findView(R.id.fragment_book_read_tv_error);
		webView = findView(R.id.fragment_book_read_webView);
		progressBar = findView(R.id.fragment_book_read_pb);
		initWebView();
	}

	@Override
	public void initData() {
		loadBook();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling first makes onPostExecute return early, so showBook does not touch the
		// WebView being destroyed below.
		cancelLoad();
		if (webView != null) {
			webView.release();
			webView.destroyActionHandler();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void initWebView() {
		// A color of 0 gives a transparent background, so the page shows what lies behind the
		// view.
		webView.setBackgroundColor(0);
		webView.setILoadPageFinished(new ValueCallback2(){
			
			@Override
			public void onCallback(int newProgress) {
				// Only progress of 100 hides the bar, and any lower value shows it.
				if (newProgress > 99) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setIOnClickView(new ViewListener() {

			@Override
			public void onImageClick(View view, String text) {
				int index = findMediaIndex(text);
				if (index == NO_INDEX) {
					return;
				} else {
					// Example: a tap on the second local image opens the viewer over the full
					// mediaUrls list at index 1.
					ActivityNavigator.openLocalImageReadWithDownload(activity,
							mediaUrls, true, index);
				}
			}

			@Override
			public void onImageCached(String text, String id) {
				//do nothing
			}

			@Override
			public void onCloseRequested() {
				activity.finish();
			}

			@Override
			public void onLinkClick(String name) {
				String bookName = null;
				if (book != null) {
					bookName = book.getBookName();
				}
				// The title is null when no book has been shown yet.
				ActivityNavigator.openWebCommon(activity, bookName, name);
			}

		});
		
	}
	
	public void setFontSize(int size) {
		webView.changeTextSize2(size);
	}
	
	public void refreshTheme() {
		applyTheme(false);
	}
	
	private void applyTheme(boolean reload) {
		if (AppPreferences.isNightMode(activity, "book_night_mode")) {
			textColor = TEXT_COLOR_NIGHT;
		} else {
			textColor = TEXT_COLOR_DAY;
		}
		if (reload) {
			// After a load, the text color and the stored font size are applied 500 ms later
			// through postDelayed. refreshTheme applies only the color, and does so at once.
			webView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					webView.changeTextColor2(textColor);
					webView.changeTextSize2(AppPreferences.getFontSize(activity, "fontsize_news_value"));
				}
			}, 500);
		} else {
			webView.changeTextColor2(textColor);
		}
	}
	
	private void showBook(BookItemBean book) {
		// A null book comes from a missing JSON file. In that case the view and the current book
		// stay unchanged.
		if (book == null) {
			return;
		}
		this.book = book;
		
		webView.setType(book.getNewsType());
		webView.loadHtml(book.getWebContent());
		List<ImageItem> medias = book.getMedias();
		if (ListUtil.isNotEmpty(medias)) {
			if (mediaUrls == null) {
				mediaUrls = new ArrayList<String>();
			}
			
			// The list is reused and cleared, so a second load does not keep the previous URLs. A
			// book with no media leaves the old list as it was.
			if (mediaUrls.size() > 0) {
				mediaUrls.clear();
			}
		
			for (ImageItem item : medias) {
				mediaUrls.add(item.url);
			}
		}
	}

	private int findMediaIndex(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return NO_INDEX;
		}
		
		if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file://")) {
			filePath = filePath.replace("file://", "");
		}
		
		if (ListUtil.isNotEmpty(mediaUrls)) {
			int size = mediaUrls.size();;
			for (int i = 0; i < size; i++) {
				if (filePath.contains(mediaUrls.get(i))) {
					return i;
				}
			}
		}
		return NO_INDEX;
	}
	
	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// The field is cleared even when nothing was running, so a later cancel does nothing.
		loadTask = null;
	}
	private void loadBook() {
		cancelLoad();
		loadTask = new AsyncTask<String, Void, BookItemBean>() {

			@Override
			protected BookItemBean doInBackground(String... params) {
				// A missing file yields null, and onPostExecute then shows nothing.
				String path = OfflineBookPaths.getBookJsonPath(userId, fileName);
				if (!new File(path).exists()){
					return null;
				}
				String json = ZipUtils.decryptFile(userId, path);
				BookItemBean checkBook = ResponseParser.parseBookInfo(json);
				ArticleHtmlRenderer builder = getContentBuilder();
				// The HTML is rendered while the media items still carry their original URLs. The
				// loop below then rewrites them to local paths.
				String content = builder.renderContent(userId, contentKey, checkBook.getWebContent(), checkBook.getMedias());
				checkBook.setWebContent(content);
				if (ListUtil.isNotEmpty(checkBook.getMedias())) {
					List<ImageItem> medias = new ArrayList<ImageItem>();
					String filePath;
					int size = checkBook.getMedias().size();
					ImageItem media;
					for(int i = 0; i < size; i++) {
						media = checkBook.getMedias().get(i);
						filePath = OfflineBookPaths.getBookFilePath(userId, media.url);
						// url and localPath both become the local path, which is what mediaUrls
						// and findMediaIndex later compare against.
						media.url = filePath;
						media.localPath = filePath;
						medias.add(media);
					}
					checkBook.setMedias(medias);
				}
				return checkBook;
			}

			@Override
			protected void onPostExecute(BookItemBean checkBook) {
				super.onPostExecute(checkBook);
				// A cancelled task does not show its result or apply the theme.
				if (isCancelled()) {
					return;
				}
				showBook(checkBook);
				applyTheme(true);
			}
		};
		// doInBackground ignores this parameter and reads the userId, fileName and contentKey
		// fields instead.
		loadTask.execute(fileName);
	}
	
	@Override
	public String getRequestUrl() {
		return null;
	}
}
