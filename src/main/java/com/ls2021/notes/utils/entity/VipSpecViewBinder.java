/*
 * Renders one purchasable VIP plan: price, a doubled reference price, a per-day or lifetime
 * description, the title, and a selected or plain background. A tap hands the plan to the listener
 * set through setItemClickListener. This binder only reads isSelected, so selection changes show
 * up only after the list is rebound. Amounts are formatted by AmountUtil.changeF2Y from the string
 * form of the plan's money value.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.utils.AmountUtil;

public class VipSpecViewBinder extends ItemViewBinder<VipSpecsEntity, VipSpecViewBinder.ViewHolder> {

    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_vip_payment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VipSpecsEntity item) {
        Context context = holder.itemView.getContext();

        holder.tv_pay_value.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney())));
        // Formatted from twice the money value; for example, 1800 is passed as "3600".
        holder.tv_value_desc2.setText(AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney() * 2)));
        // Names are trimmed before matching either of the two lifetime plan names; such a plan
        // shows a fixed text and the discount badge instead of a daily rate.
        if ("永久会员".equals(item.getSpecsName().trim()) || "终身会员".equals(item.getSpecsName().trim())) {
            holder.tv_value_desc1.setText("终身永久使用");
            holder.tv_discount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_discount.setVisibility(View.GONE);
            // Money divided by days, then formatted; for example, 3000 over 30 days gives a
            // quotient of 100.
            holder.tv_value_desc1.setText("仅需" + AmountUtil.changeF2Y(context, String.valueOf(item.getSpecsMoney() / item.getSpecsDay())) + "元/天");
        }

        holder.tv_pay_title.setText(item.getSpecsName());

        // Both backgrounds are set explicitly so a recycled row does not keep another plan's
        // selected look.
        if (item.isSelected) {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment_selected);
        } else {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment);
        }

        // 监听点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setItemClickListener must run before any row can
                // be tapped.
                itemClickListener.onupdate(item);
            }
        });
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped plan entity itself.
     */
    public interface onItemClickListener {
        void onupdate(VipSpecsEntity bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_pay_value;
        private TextView tv_value_desc1;
        private TextView tv_pay_title;
        private TextView tv_value_desc2;
        private ConstraintLayout cs_pay;
        private TextView tv_discount;

        ViewHolder(View itemView) {
            super(itemView);
            tv_pay_value = (TextView) itemView.findViewById(R.id.tv_pay_value);
            tv_value_desc1 = (TextView) itemView.findViewById(R.id.tv_value_desc1);
            tv_pay_title = (TextView) itemView.findViewById(R.id.tv_pay_title);
            tv_value_desc2 = (TextView) itemView.findViewById(R.id.tv_value_desc2);
            cs_pay = (ConstraintLayout) itemView.findViewById(R.id.cs_pay);
            tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
        }
    }
}
