/*
 * Lists the user's e-book orders page by page and lets each one be deleted, cancelled or paid. Row
 * actions from the adapter first store the row position, order number and either isDelete or
 * payType in fields. Later the dialog, the request callbacks and the broadcast receiver read those
 * fields to act on the same row. Delete and cancel go through a confirmation dialog and a signed
 * request. The result removes the row or sets its status to 0. Payment fetches a PayOrder and
 * dispatches on payType. markPurchased sets the row to status 2, saves the book to BookDao and
 * notifies payListener.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BookOrderAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.OrderInfo2;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.PayListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.OrderListCallback;
import com.melleno.android.net.callback.PayOrderCallback;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.pay.PayHelper;
import com.melleno.android.pay.PayOrder;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

public class BookOrderFragment extends BaseListFragment {
	/**
	 * Adapter row of the most recent delete, cancel or pay action. deleteCallback and
	 * markPurchased use it to update that row.
	 */
	private int position;
	/**
	 * Selects delete over cancel in three places: the dialog title, the request path and
	 * handleDeleteResult. deleteCallback.onAfter resets it to false.
	 */
	private boolean isDelete;
	private String orderNo;
	private BookOrderAdapter adapter;
	private BaseRequest payManager;
	private PayHelper payHelper;
	private CommonTipDialog confirmDialog;
	/**
	 * -1 means no payment is pending. onPay sets it, handlePayOrder switches on it, and
	 * payCallback.onAfter puts it back to -1.
	 */
	private int payType = -1;
	/**
	 * Optional. It is only notified from markPurchased, after the order row and the local book
	 * record have been updated.
	 */
	private PayListener payListener;
	//订单交互
	BookOrderAdapter.OrderActionListener orderActionListener= new BookOrderAdapter.OrderActionListener() {
		@Override
		public void onDelete(int position, String orderId) {
			// The fields are stored before the dialog opens because the dialog's confirm click
			// reads orderNo and the delete result reads position and isDelete.
			BookOrderFragment.this.position = position;
			isDelete = true;
			orderNo = orderId;
			showConfirmDialog();
		}

		@Override
		public void onCancel(int position, String orderId) {
			BookOrderFragment.this.position = position;
			isDelete = false;
			orderNo = orderId;
			showConfirmDialog();
		}

		@Override
		public void onPay(int position, int type, String orderNo) {
			//将用到的值先记录下来
			BookOrderFragment.this.position = position;
			payType = type;
			BookOrderFragment.this.orderNo = orderNo;
			// The request carries the order number and the chosen pay type, and its result arrives
			// in payCallback.
			getPayManager().fetchPaged(orderNo,type,payCallback);
		}
	};
	//支付
	PayOrderCallback payCallback=new PayOrderCallback(){

		@Override
		public void onResponse(Object result) {
			handlePayOrder((PayOrder)result);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			// handlePayOrder reads payType, and this resets it. Once it is back to -1, the switch
			// there falls through to the no-order toast.
			payType = -1;
		}

		@Override
		public void onError(Call call, Exception e) {
			ToastUtils.showToastResource(activity, R.string.no_net_tip);
		}
		
		public void handlePayOrder(PayOrder order) {
			ResponseChecker.checkResponse(activity, order);
			if (!ResponseChecker.isSuccess(order)) {
				return;
			}
			
			//1 支付宝，3 微信，99 直接标记为已购买
			switch (payType) {
				case 1:
					if (!TextUtils.isEmpty(order.alipay)) {
						getPayHelper().payAlipay(order.alipay);
					} else {
						ToastUtils.showToastResource(activity, R.string.no_pay_order);
					}
					break;
				case 3:
					if (order.wxPay != null) {
						getPayHelper().payWeChat(order.wxPay);
					} else {
						ToastUtils.showToastResource(activity, R.string.no_pay_order);
					}
					break;
				case 99:
					markPurchased();
					break;
				// Any other value, including -1, only shows a toast.
				default:
					ToastUtils.showToastResource(activity, R.string.no_pay_order);
					break;
			}
		}
	};

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_book_order, container, false);
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	@Override
	public void initData() {
		// The first load passes cache=true with the bare cache key. Once that cached result is
		// handled, handleOrderList fetches a fresh copy when requestLocalCache is set.
		onRequestResult(true, getCacheKey());
	}

	@Override
	protected boolean hasDivider() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (payManager != null) {
			payManager.flushPendingUrls();
		}
		if (payHelper != null) {
			payHelper.release();
			payHelper = null;
		}
		if (confirmDialog != null) {
			confirmDialog.release();
			confirmDialog = null;
		}
		// Pairs with the registration in afterAttach, so the receiver is dropped when the fragment
		// is destroyed.
		LocalBroadcastHelper.unregisterReceiver(activity, payReceiver);
	}

	@Override
	public String getRequestUrl(){
		// Returns null because this fragment builds its list URLs from getCacheKey and
		// getRequestTag instead.
		return null;
	}

	private String getCacheKey(){
		return ApiUrls.ebookOrderUrl;
	}

	@Override
	public String getRequestTag() {
		String url = getCacheKey();
		// The tag is the order URL with the signed common parameters appended by buildUrl.
		// refreshData and the post-cache reload request it.
		return buildUrl(url, getApiService().signedCommonParams());
	}

	@Override
	public void onRequestResult(boolean cache, String url) {
		// The same string is passed as both URL and tag, and orderListCallback handles every list
		// page.
		request(3, cache, url, url, null, orderListCallback);
	}
	//adapter
	@Override
	protected RecyclerView.Adapter createAdapter() {
		adapter = new BookOrderAdapter(activity);
		adapter.setOnItemClickListener(orderActionListener);
		return adapter;
	}

	@Override
	public void refreshData() {
		onRequestResult(false, getRequestTag());
	}
		
	@Override
	public void loadData(boolean loadMore) {
		// The page key holds the nextUrl that handleOrderList stored from the previous response.
		onRequestResult(false, getPageKey());
	}

	@Override
	protected void afterAttach() {
		// This action string must match the one payReceiver checks, or WeChat results would be
		// ignored.
		IntentFilter filter=new IntentFilter("broadcast_weixin_pay_callback");
		LocalBroadcastHelper.registerReceiver(activity, payReceiver, filter);
	};
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	//支付请求
	private BaseRequest getPayManager(){
		if(payManager==null)
			payManager=new BaseRequest(getHttpManager());
		return payManager;
	}

	private PayHelper getPayHelper(){
		if (payHelper == null) {
			payHelper = new PayHelper(activity);
		}
		return payHelper;
	}
	//提示窗口
	private void showConfirmDialog() {
		if (confirmDialog == null) {
			// The dialog is built once and reused, and only its title changes per action. The left
			// "是" button confirms and reads orderNo at click time.
			confirmDialog = new CommonTipDialog(activity, ""){
				@Override
				public void onLeftClick() {
					confirmDialog.hide();
					cancelOrder(orderNo);
				}
				
				@Override
				public void onRightClick() {
					confirmDialog.hide();
				}
			};
			confirmDialog.setLeftText("是");
			confirmDialog.setRightText("否");
		}

		if (isDelete) {
			confirmDialog.setTitle("是否删除订单");
		} else {
			confirmDialog.setTitle("是否取消订单");
		}
		confirmDialog.show();
	}

	//取消/删除订单
	private void cancelOrder(String orderNo){
		// Example: deleting order "A1" builds ebookOrderUrl + "/delete/A1" and then signs it.
		// Cancelling uses "cancel" instead of "delete".
		String url=getCacheKey();
		if(isDelete){
			url=url+File.separator+"delete"+File.separator+orderNo;
		}
		else{
			url=url+File.separator+"cancel"+File.separator+orderNo;
		}
		url = buildUrl(url, getApiService().signedCommonParams());
		request(4, false, url, url, null, deleteCallback);
	}

	BaseResponseCallback deleteCallback =new BaseResponseCallback(){
		@Override
		public void onResponse(Object obj) {
			handleDeleteResult((BaseResponse)obj);
		}

		@Override
		public void onError(Call call, Exception e) {

		}

		@Override
		public void onAfter() {
			super.onAfter();
			// handleDeleteResult also reads isDelete, and this sets it back to false.
			isDelete = false;
		}
		
		public void handleDeleteResult(BaseResponse obj){
			ResponseChecker.checkResponse(activity, obj);
			if (!ResponseChecker.isSuccess(obj)) {
				return;
			}

			// A delete removes the row outright and shows the empty view when no rows remain.
			if (isDelete) {
				adapter.removeItem(position);
				//删除完列表就没有数据了
				if (adapter.getItemCount() == 0) {
					setNoDataVisible(true);
				}
			} else {
				//只是取消，还是会显示，只需改变状态和重新刷新即可
				OrderInfo2 orderInfo = adapter.getItem(position);
				orderInfo.status = 0;
				adapter.refreshItem(position);
			}
		}
	};

	//订单列表得到的请求回调
	OrderListCallback orderListCallback=new OrderListCallback(){
		
		@Override
		public void writeToCache(String data) {
			super.writeToCache(data);
			// After the base class writes the data, the cache key is also saved through the HTTP
			// manager, with the same key given as both arguments.
			getHttpManager().saveCache(getCacheKey(), getCacheKey());
		}

		@Override
		public void onResponse(Object obj) {
			handleOrderList((ListResponse<OrderInfo2>)obj);
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
			setRefreshing(false);
		}

		@Override
		public void onError(Call call, Exception e) {
			// On a network error the load-more spinner stops and further paging is disabled.
			finishLoadMore();
			adapter.setLoadMoreEnabled(false);
		}
		
		public void handleOrderList(ListResponse<OrderInfo2> resp) {
			boolean result = false;
			ResponseChecker.checkResponse(activity, resp);
			if (ResponseChecker.isSuccess(resp)) {
				// nextUrl becomes the page key that loadData requests next.
				setPageKey(resp.nextUrl);
				if (ListUtil.isNotEmpty(resp.items)) {
					setNoDataVisible(false);
					adapter.updateData(resp.items, isLoadingMore());
				} else {
					// An empty page clears the list and shows the empty view when it is a first
					// load or the list is already empty. An empty load-more page leaves the
					// existing rows in place.
					if (adapter.getItemCount() == 0 || !isLoadingMore()) {
						setNoDataVisible(true);
						adapter.setData(null);
					}
				}
				// Load-more stays enabled only if the adapter accepts the next key and items. It
				// stays false when the response failed.
				result = adapter.isValidData(getPageKey(), resp.items);
			}
			finishLoading();
			adapter.setLoadMoreEnabled(result);
			// When the base flag requestLocalCache is set after a cached result, the list is
			// re-requested from the network with the signed tag.
			if(requestLocalCache){
				onRequestResult(false, getRequestTag());
			}
		}
	};

	//微信支付的接受结果
	BroadcastReceiver payReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_weixin_pay_callback".equals(action)) {
				markPurchased();
			}
		}
	};

	//标记为已经购买
	private void markPurchased() {
		// Uses the position saved by onPay. The row is set to status 2 and the book is saved as
		// purchased with download status 0, so it is stored locally for download.
		OrderInfo2 orderInfo = adapter.getItem(position);
		orderInfo.status = 2;
		//刷新adapter
		adapter.refreshItem(position);
		//这里存储已购买的图书信息
		BookItemBean book = new BookItemBean();
		book.setBookId(orderInfo.productId);
		book.setBookName(orderInfo.subject);
		book.setThumbnailUrl(orderInfo.mediaUrl);
		book.setPurchased(true);
		book.setDownStatus(0);
		BookDao.saveOrUpdateBook(book);
		//通知监听者支付成功
		if (payListener != null) {
			payListener.onPaySuccess();
		}
	}

	@Override
	protected int getRecyclerViewId() {
		return R.id.fragment_book_order_recyclerView;
	}

	@Override
	protected int getSwipeLayoutId() {
		return R.id.fragment_book_order_swipe_layout;
	}
}
