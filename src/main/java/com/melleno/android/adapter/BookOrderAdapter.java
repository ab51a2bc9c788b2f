/*
 * Lists the user's orders, each row inside a swipe-to-delete container that shows status, time,
 * subject, price and a bottom bar of pay and cancel buttons. Tapping the row opens the ordered
 * book's detail page. The delete, pay and cancel buttons forward the data position and order
 * number to an OrderActionListener, set through setOnItemClickListener, which performs the actual
 * action. Every click handler first closes an opened swipe, then resolves the holder's current
 * position, and ignores the click if no item is found there. All rows share one layout and one
 * holder type.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.OrderInfo2;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.MySwipeDeleteView;

/**
 * 我的订单列表
 */
public class BookOrderAdapter extends BaseRecyclerAdapter<OrderInfo2, BookOrderAdapter.OrderViewHolder> {

    /**
     * Receives delete, pay and cancel requests. While it is null, those buttons only fold the row
     * back.
     */
    private OrderActionListener actionListener;

    /**
     * Each callback receives the adapter data position together with the order number, and onPay
     * also receives the order's tranType.
     */
    public interface OrderActionListener{
        /**
         * 删除订单
         * @param position 位置
         * @param orderCode 订单号
         */
        void onDelete(int position, String orderCode);

        /**
         * 继续支付
         * @param position 位置
         * @param orderCode 订单号
         */
        void onPay(int position, int tranType, String orderCode);

        /**
         * 取消订单
         * @param position 位置
         * @param orderCode 订单号
         */
        void onCancel(int position, String orderCode);
    }

    public BookOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderViewHolder createViewHolder(View rootView, int viewType) {
        return new OrderViewHolder(rootView);
    }

    @Override
    public void initListeners(final OrderViewHolder holder) {
        // 详情
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 必须先关闭
                holder.closeSwipe();
                // The swipe is closed before the item lookup, so a tap folds an opened row back
                // even when no item is found.
                int pos = getDataPosition(holder);
                OrderInfo2 item = getItem(pos);
                if (null != item) {
                    // The order's productId and subject are passed as the book id and book name.
                    ActivityNavigator.openBookDetail(context,item.productId,item.subject);
                }
            }
        });
        // 删除
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the listener check, so the button still collapses the row
                // when no listener is set.
                holder.closeSwipe();
                if (null != actionListener) {
                    int pos = getDataPosition(holder);

                    OrderInfo2 item = getItem(pos);
                    if (null != item) {
                        actionListener.onDelete(pos,item.orderNo);
                    }
                }
            }
        });
        // 支付
        holder.payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.closeSwipe();
                if (null != actionListener) {
                    int pos = getDataPosition(holder);
                    OrderInfo2 item = getItem(pos);
                    if (null != item) {
                        // tranType is passed on exactly as stored on the order.
                        actionListener.onPay(pos,item.tranType,item.orderNo);
                    }
                }
            }
        });
        // Cancel follows the same close, lookup and null-check steps as delete and pay.
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.closeSwipe();
                if (null != actionListener) {
                    int pos = getDataPosition(holder);
                    OrderInfo2 item = getItem(pos);
                    if (null != item) {
                        actionListener.onCancel(pos,item.orderNo);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(OrderViewHolder holder, OrderInfo2 item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.layout_book_order_swipe_delete;
    }

    /**
     * Sets the listener for the delete, pay and cancel buttons. Row taps navigate directly and do
     * not go through it.
     */
    public void setOnItemClickListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    class OrderViewHolder extends BaseViewHolder<OrderInfo2> {
        public View itemLayout;
        public MySwipeDeleteView swipeView;
        public TextView statusText, timeText, contentText, priceText;
        public TextView payText,cancelText;
        public TextView deleteText;
        public View bottomLayout;

        public OrderViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            // Row body, swipe container and delete button all come from the single combined layout
            // returned by getLayoutId.
            itemLayout = findView(R.id.item_book_order);
            swipeView = findView(R.id.layout_swipe_delete_mySwipeDeleteView);
            statusText = findView(R.id.item_book_order_tv_status);
            timeText = (TextView) findView(R.id.item_book_order_tv_time);
            contentText = (TextView) findView(R.id.item_book_order_tv_content);
            priceText = (TextView) findView(R.id.item_book_order_tv_price);
            payText = findView(R.id.item_book_order_tv_pay);
            cancelText = (TextView) findView(R.id.item_book_order_tv_cancel);

            deleteText = findView(R.id.layout_swipe_delete_tv_delete);

            bottomLayout = findView(R.id.item_book_order_ll_bottom);
            // The action bar starts hidden, and bindData shows it only for status 1.
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void bindData(OrderInfo2 item, int position) {
            timeText.setText(item.createdTime);
            contentText.setText(item.subject);
            priceText.setText(item.amountText);
            // Visibility is set in both branches because holders are reused. Without the else, a
            // row that once showed status 1 would keep its bar for a later order.
            if(item.status == 1){
                bottomLayout.setVisibility(View.VISIBLE);
            }else {
                bottomLayout.setVisibility(View.GONE);
            }

            // Status 1 reads as pending payment and 2 as paid. Any other value, including unknown
            // ones, reads as closed.
            switch (item.status) {
                case 1:
                    statusText.setText("待支付");
                    break;
                case 2:
                    statusText.setText("已支付");
                    break;
                default:
                    statusText.setText("交易关闭");
                    break;
            }

        }

        /**
         * 安全检测，如果在展开状态，必须先关闭才能触发其他点击事件
         *
         */
        public void closeSwipe() {
            // reset runs only when the row is open, so calling this on a closed row does nothing.
            if (swipeView.isOpened()) {
                swipeView.reset();
            }
        }


    }
}
