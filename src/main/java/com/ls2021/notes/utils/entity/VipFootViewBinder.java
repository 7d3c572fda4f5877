/*
 * Renders the VIP payment list footer from layout_vip_pay_footer. Its only dynamic part is the
 * agreement text, which is hidden while App.isShowAd is true and shown otherwise; the flag is
 * checked on every bind, so its current value wins.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

public class VipFootViewBinder extends ItemViewBinder<VipFootEntity, VipFootViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VipFootEntity item) {
        Context context = holder.itemView.getContext();
        // Both branches set visibility explicitly, because a recycled view would otherwise keep
        // its last state.
        if (App.isShowAd) {
            holder.tv_agreement.setVisibility(View.GONE);
        } else {
            holder.tv_agreement.setVisibility(View.VISIBLE);
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_agreement;

        ViewHolder(View itemView) {
            super(itemView);
            tv_agreement = (TextView) itemView.findViewById(R.id.tv_agreement);
        }
    }
}
