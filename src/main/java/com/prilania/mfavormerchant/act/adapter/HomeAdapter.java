/*
 * Drives the home screen's recycler list. Position 0 is a header built from the store's buttons,
 * the technician ranking and the daily figures, and every later position is an order row. The
 * items list holds the header object at index 0: updateHead replaces it, and resetToHead restores
 * it before setItems or appendItems add orders behind it. The header also owns the store switcher,
 * a popup filled from the stores given to updateHead, whose choices are posted as an event. Taps
 * on rows and on header controls open web pages or activities built from the current store id.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.InputTicketCodeActivity;
import com.prilania.mfavormerchant.act.WebViewActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.TextFormatter;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.image.ImageLoader;
import com.prilania.mfavormerchant.core.model.ChangeStoreData;
import com.prilania.mfavormerchant.core.model.HomeButtonsBean;
import com.prilania.mfavormerchant.core.model.HomeObjectBean;
import com.prilania.mfavormerchant.core.model.HomeTechciniansBean;
import com.prilania.mfavormerchant.core.model.OrderBean;
import com.prilania.mfavormerchant.core.model.RsHomeButtonAndRank;
import com.prilania.mfavormerchant.core.model.UserInfo;
import com.prilania.mfavormerchant.core.net.ApiService;
import com.prilania.mfavormerchant.core.net.ApiServiceImpl;
import com.prilania.mfavormerchant.core.settings.EventFactory;
import com.prilania.mfavormerchant.widget.CircleImageView;
import com.prilania.mfavormerchant.widget.NoScrollGridView;
import com.prilania.mfavormerchant.widget.SelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Rebuilt on each header bind, so it always reflects the buttons of the latest header data.
     */
    HomeMenuAdapter menuAdapter;
    /**
     * Kept apart from items so resetToHead can put it back at index 0 after clearing the orders;
     * it starts as an empty response until updateHead supplies real data.
     */
    RsHomeButtonAndRank headData;
    private Activity activity;
    private ApiService apiService;
    private List<HomeObjectBean> items;
    /**
     * Stores for the switcher popup. This is null until updateHead runs, and the popup then shows
     * no rows because StoreListAdapter counts a null list as empty.
     */
    private List<UserInfo> stores;
    /**
     * Shown in the header's order count label; it is only changed through setTodayOrderCount,
     * which also redraws the list.
     */
    private int todayOrderCount;
    /**
     * Records whether the store popup is closed, so taps on the header title alternate between
     * opening and dismissing it.
     */
    private boolean storePopupHidden = true;
    /**
     * Recreated each time the popup opens; the dismiss calls below act on the most recent
     * instance.
     */
    private SelectPopupWindow popupWindow;

    /**
     * The header placeholder is added at once, so getItemCount is 1 and position 0 has an object
     * to bind even before any data arrives.
     */
    public HomeAdapter(Activity activity) {
        this.activity = activity;
        headData = new RsHomeButtonAndRank();
        items = new ArrayList<>();
        items.add(headData);
        apiService = ApiServiceImpl.getInstance();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(activity);
        RecyclerView.ViewHolder holder;

        View convertView;
        // View type 1 comes from getItemViewType for position 0 only; any other type gets an order
        // row.
        if (1 == viewType) {

            convertView = li.inflate(R.layout.home_head, parent, false);
            holder = new HeadViewHolder(convertView);

        } else {
            convertView = li.inflate(R.layout.home_order_item, parent, false);
            holder = new OrderViewHolder(convertView);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // The holder type, not the item, picks the branch; since only position 0 gets a
        // HeadViewHolder, this branch reads the header item.
        if (viewHolder instanceof HeadViewHolder) {

            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            // 首先判断是否获取到数据了
            if (items.get(position) instanceof RsHomeButtonAndRank) {
                RsHomeButtonAndRank rsHomeButtonAndRank = (RsHomeButtonAndRank) items.get(position);
                // A header with no data, such as the placeholder from the constructor, binds
                // nothing, and returning here also skips attaching the click listeners further
                // down.
                if (rsHomeButtonAndRank.getData() ==null) {
                    return;
                }

                List<HomeButtonsBean> menue = rsHomeButtonAndRank.getData().getButtons();
                // 在这里刷新按钮数据
                menuAdapter = new HomeMenuAdapter(activity, menue);
                holder.menuGrid.setAdapter(menuAdapter);

                List<HomeTechciniansBean> technicians = rsHomeButtonAndRank.getData().getTechnicians();
                // 刷新排行数据
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                holder.rankList.setLayoutManager(layoutManager);
                // Horizontal orientation so the technicians scroll side by side inside the header.
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.rankList.setAdapter(new HomeRankAdapter(activity, technicians));
                RsHomeButtonAndRank.DataBean.OrderAchievementBean details = rsHomeButtonAndRank.getData().getOrderAchievement();
                // Without achievement figures, the store name and money labels keep their previous
                // text, and the listeners below are not attached either.
                if (details ==null) {
                    return;
                }
                holder.storeName.setText(rsHomeButtonAndRank.getHometitle());
                // Uses the count from setTodayOrderCount, not a field of the header data; for
                // example, a count of 5 shows 今日消费订单（5）.
                holder.orderCountView.setText("今日消费订单（" + todayOrderCount + "）");
                holder.ytdProfitView.setText("昨日 " + TextFormatter.formatMoney(details.getYesterdayAmount()));
                holder.profitView.setText(TextFormatter.formatMoney(details.getTodayAmount()));
                holder.openCardView.setText(TextFormatter.formatMoney(details.getTodayPaypal()));
                holder.consumeView.setText(TextFormatter.formatMoney(details.getTodayConsume()));
            }


            holder.rankMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // The store id is read when the tap happens, so a store switch after binding
                    // is still picked up.
                    intent.putExtra(ApiConfig.keyUrl, ApiConfig.rootUrl + "/rank" + "?storeId=" + UserSession.getInstance().getStoreId());
                    activity.startActivity(intent);
                }
            });

            holder.headTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening builds a fresh popup from the current stores; closing dismisses that
                    // same instance.
                    if (storePopupHidden) {
                        showStorePopup(holder);
                        storePopupHidden = false;
                    } else {
                        popupWindow.dismiss();
                        storePopupHidden = true;
                    }
                }
            });


            holder.scanCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, InputTicketCodeActivity.class));
                }
            });

            holder.qrCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap only calls getStore on the shared service; nothing in this adapter
                    // reads a result.
                    apiService.getStore();
                }
            });
        } else {

            // Every position after the header must hold an OrderBean, since this cast fails for
            // any other HomeObjectBean.
            final OrderBean order = (OrderBean) items.get(position);
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            holder.userName.setText(order.getRightsCustomerName());
            holder.userPhone.setText(TextFormatter.maskMiddle(order.getRightsContact()));
            holder.orderTime.setText("下单时间：" + TextFormatter.formatTime(order.getTime()));
            // Starts with the confirmed amount; an order with status 3 and no refund order
            // replaces it with the paid amount below.
            holder.orderAmount.setText("" + order.getConfirmAmount());
            ImageLoader.getInstance().display(activity, order.getCustomerPortrait(), holder.userIcon);

            // Values other than 0 and 1 leave the icon's visibility unchanged.
            if (order.getIsAppointment() == 0) {

                holder.appointmentIcon.setVisibility(View.GONE);

            } else if (order.getIsAppointment() == 1) {

                holder.appointmentIcon.setVisibility(View.VISIBLE);
            }

            // Collects the order type label and a payment suffix. For example, type 3 paid by
            // wechatPay gives 消费(微信), and type 4 paid by writeOffPay gives 团购(券核销).
            StringBuffer typeBuffer = new StringBuffer();
            if (order.getType() == 1) {
                typeBuffer.append("开卡/升级");
                holder.orderDesc.setText(order.getName());
            } else if (order.getType() == 2) {
                typeBuffer.append("充值");
                holder.orderDesc.setText(order.getName());
            } else if (order.getType() == 3) {
                typeBuffer.append("消费");
                // Consumption orders also name the technician ahead of the item name.
                holder.orderDesc.setText(order.getTechnicianName() + " " + order.getName());
            } else if (order.getType() == 4) {
                typeBuffer.append("团购");
                holder.orderDesc.setText(order.getName());
            } else if (order.getType() == 9) {
                typeBuffer.append("退款");
                holder.orderDesc.setText(order.getName());
            }

            // Coupon write-off orders show the coupon status and skip the refund and order-status
            // logic.
            if ("writeOffPay".equals(order.getPayMode())) {
                typeBuffer.append("(券核销)");
                holder.orderStatus.setText(order.getCouponStatus());
                holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            } else
            {
                if ("rightsPay".equals(order.getPayMode())) {
                    typeBuffer.append("(权益)");
                } else if ("wechatPay".equals(order.getPayMode())) {
                    typeBuffer.append("(微信)");
                } else if ("cashPay".equals(order.getPayMode())) {
                    // Cash payments show the pay tool name from the order instead of a fixed
                    // label.
                    typeBuffer.append("(" + order.getCashPayToolName() + ")");
                } else if ("deductPay".equals(order.getPayMode())) {
                    typeBuffer.append("(优惠券)");
                }

                // 没有退款单时按订单状态显示
                if (order.getRefundOrder() == null) {
                    if (order.getStatus() == 1) {
                        holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_ff0000));
                        // Only status 1 uses color_ff0000; the other statuses set color_333333
                        // again, which matters because row views are reused.
                        holder.orderStatus.setText("待收款");
                    } else if (order.getStatus() == 2) {
                        holder.orderStatus.setText("支付中");
                        holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));

                    } else if (order.getStatus() == 3) {
                        holder.orderStatus.setText("已收款");
                        holder.orderAmount.setText(order.getPayAmount() + "");
                        holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                    } else if (order.getStatus() == 4) {
                        holder.orderStatus.setText("支付失败");
                        holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                    } else if (order.getStatus() == 5){
                        holder.orderStatus.setText("已取消");
                        holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                    }
                } else {
                    // When a refund order is present, its status name replaces the order status
                    // and the amount stays the confirmed amount.
                    holder.orderStatus.setText(order.getRefundOrder().getStatusName());
                    holder.orderStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                }
            }

            // The label is exactly what the branches above appended, or empty for an unknown type
            // and pay mode.
            holder.orderType.setText(typeBuffer);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // Opens the detail page for this order's id under the current store.
                    intent.putExtra(ApiConfig.keyUrl, ApiConfig.rootUrl + "/orderDetail/" + order.getId() + "?storeId=" + UserSession.getInstance().getStoreId());
                    activity.startActivity(intent);
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // 1代表头部，2代表常规条目
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // items is created in the constructor and no method here sets it to null, so the count
        // includes the header and is at least 1.
        return items == null ? 0 : items.size();
    }

    /**
     * Builds the popup on each call from the current stores list and anchors it under the header
     * bar; the store in use is marked through its selected flag.
     */
    private void showStorePopup(HeadViewHolder holder) {

        View popupContent = LayoutInflater.from(activity).inflate(R.layout.home_popup_window, null);
        popupWindow = new SelectPopupWindow(popupContent,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);

        ListView storeView = popupContent.findViewById(R.id.lv_home_popup_window);
        StoreListAdapter storeListAdapter = new StoreListAdapter(activity, stores);
        storeView.setAdapter(storeListAdapter);

        storeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UserInfo store = stores.get(position);
                // Tapping the store already in use just closes the popup; any other store is
                // posted as a change request carrying its role id and store id.
                if (store.isSelected()) {

                    popupWindow.dismiss();

                } else {
                    ChangeStoreData request = new ChangeStoreData();
                    request.setRoleId(store.getRoleId());
                    request.setStoreId(store.getStoreId());

                    // 发送切换店面的事件
                    EventFactory.create(1000).postItem(request);
                    popupWindow.dismiss();
                }

            }
        });
        popupWindow.showAsDropDown(holder.headBar);
    }

    /**
     * Replaces the header at index 0 and the stores for the popup. The list is not redrawn here,
     * so the new header appears after a later notify call such as the one in setTodayOrderCount.
     */
    public void updateHead(RsHomeButtonAndRank head, List<UserInfo> stores) {

        this.stores = stores;
        headData = head;
        // Removing and then adding at index 0 keeps the order rows after it unchanged.
        items.remove(0);
        items.add(0, head);

    }


    /**
     * Replaces all order rows: resetToHead drops everything but the header, and the new orders
     * then follow it from position 1.
     */
    public void setItems(List<HomeObjectBean> items) {
        // 将之前的数据清除，只保留头部的数据
        resetToHead();
        this.items.addAll(items);
    }

    /**
     * Adds orders after the existing ones without notifying the view itself.
     */
    public void appendItems(List<HomeObjectBean> items) {

        this.items.addAll(items);
    }

    public void setTodayOrderCount(int count) {

        this.todayOrderCount = count;
        notifyDataSetChanged();
    }


    /**
     * Looks up every header view once when the holder is created, so binding only sets text,
     * adapters and listeners.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView storeName;
        ImageView scanCodeView;
        NoScrollGridView menuGrid;
        RecyclerView rankList;
        RelativeLayout headBar;
        RelativeLayout headTitle;
        TextView consumeView;
        TextView openCardView;
        TextView profitView;
        TextView ytdProfitView;
        TextView rankMoreView;
        TextView orderCountView;
        ImageView qrCodeView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tv_store_nm);
            scanCodeView = itemView.findViewById(R.id.iv_scan_code);
            menuGrid = itemView.findViewById(R.id.gv_home_menue);
            rankList = itemView.findViewById(R.id.rv_home_rank);
            headBar = itemView.findViewById(R.id.rl_head_bar);
            headTitle = itemView.findViewById(R.id.rl_head_title);
            consumeView = itemView.findViewById(R.id.tv_td_consume);
            openCardView = itemView.findViewById(R.id.tv_td_open_card);
            profitView = itemView.findViewById(R.id.tv_td_profit_amt);
            ytdProfitView = itemView.findViewById(R.id.tv_ytd_profit);
            rankMoreView = itemView.findViewById(R.id.tv_rank_more);
            orderCountView = itemView.findViewById(R.id.tv_td_order);
            qrCodeView = itemView.findViewById(R.id.iv_qrcode);
        }
    }


    /**
     * Holds the order row views, looked up once per inflated row.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        CircleImageView userIcon;
        TextView userPhone;
        TextView orderStatus;
        TextView orderDesc;
        TextView orderType;
        TextView orderTime;
        ImageView appointmentIcon;
        TextView orderAmount;

        public OrderViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userPhone = itemView.findViewById(R.id.tv_user_pn);
            orderStatus = itemView.findViewById(R.id.tv_order_status);
            orderDesc = itemView.findViewById(R.id.tv_order_desc);
            orderType = itemView.findViewById(R.id.tv_order_type);
            orderTime = itemView.findViewById(R.id.tv_order_time);
            appointmentIcon = itemView.findViewById(R.id.iv_appointmenst);
            orderAmount = itemView.findViewById(R.id.tv_order_amt);
        }
    }

    /**
     * Clears the orders while keeping headData at index 0, so the header rule still holds, and
     * redraws the list straight away.
     */
    public void resetToHead(){
        items.clear();
        items.add(0, headData);
        notifyDataSetChanged();
    }


}
