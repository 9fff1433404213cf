/*
 * Shows the technician ranking as cards with a portrait, name, position and order count, and opens
 * that technician's appointments page on tap. Creation and binding are delegated to
 * createItemHolder and bindHolder. The first three positions get a rank badge over the portrait.
 * The list is used in the order given, so that order is the ranking.
 */
package com.prilania.mfavormerchant.act.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.WebViewActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.common.UserSession;
import com.prilania.mfavormerchant.core.image.ImageLoader;
import com.prilania.mfavormerchant.core.model.HomeTechciniansBean;
import com.prilania.mfavormerchant.widget.BadgeView;

import java.util.List;

public class HomeRankAdapter extends RecyclerView.Adapter  {

    private Context context;
    /**
     * Kept as passed in; getItemCount treats null as an empty ranking.
     */
    private List<HomeTechciniansBean> technicians;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only returns RankViewHolder instances.
        bindHolder((RankViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public HomeRankAdapter(Context context,  List<HomeTechciniansBean> technicians) {
        super();
        this.context = context;
        this.technicians = technicians;
    }


    /**
     * Inflates one card against the parent without attaching it; viewType is unused because all
     * cards share one layout.
     */
    public RankViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.home_rank_item, parent, false);
        return new RankViewHolder(convertView);

    }

    /**
     * Fills one card from the technician at this position. The count is turned into text by
     * appending an empty string, because setText with a bare int would read it as a resource id.
     */
    public void bindHolder(RankViewHolder holder, int position) {

        holder.name.setText(technicians.get(position).getName());
        holder.position.setText(technicians.get(position).getPosition());
        holder.orderCount.setText(technicians.get(position).getCount() + "");
        ImageLoader.getInstance().displayWithBorder(context, technicians.get(position).getPortrait(),
                holder.portrait);

        // 为前三名加标记
        markTopThree(holder.portrait, position);

        // The listener looks up technicians.get(position) when tapped, using the position captured
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, WebViewActivity.class);
                // Opens the appointments page for this technician's id, flagged as coming from the
                // ranking, under the current store.
                intent.putExtra(ApiConfig.keyUrl, ApiConfig.rootUrl + "/appointments?isFromRank=1" +  "&technicainId="  + technicians.get(position).getId() + "&storeId=" + UserSession.getInstance().getStoreId());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return technicians == null? 0: technicians.size();
    }


    /**
     * Finds the four card views once per inflated card.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {

        ImageView portrait;
        TextView name;
        TextView position;
        TextView orderCount;

        public RankViewHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.iv_head_icon);
            name = itemView.findViewById(R.id.tv_name);
            position = itemView.findViewById(R.id.tv_pro_title);
            orderCount = itemView.findViewById(R.id.tv_order_nm);
        }
    }

    /**
     * Only positions 0 to 2 get a rank badge (no1, no2, no3); the badge is a new view each bind,
     * the one of an earlier bind of this view goes first, and its text is emptied so only the
     * background image shows.
     */
    private void markTopThree(View view,int pos){
        BadgeView.removeFrom(view);
        // Positions 3 and beyond get no badge after the removal above; for example, a card reused
        // from position 0 for position 5 loses its no1 mark.
        if(pos<=2){
            BadgeView badgeView = new BadgeView(context);
            if(pos ==0){
                badgeView.setBackgroundResource(R.mipmap.icon_no1);
            }else if(pos ==1){
                badgeView.setBackgroundResource(R.mipmap.icon_no2);
            }else if(pos ==2){
                badgeView.setBackgroundResource(R.mipmap.icon_no3);
            }
            badgeView.setTargetView(view);
            badgeView.setBadgeGravity(Gravity.LEFT|Gravity.TOP);
            badgeView.setText("");
        }
    }
}
