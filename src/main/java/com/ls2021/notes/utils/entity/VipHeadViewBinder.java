/*
 * Renders the VIP payment list header from layout_vip_pay_header, filling the nickname and hint
 * texts from the stored "userName" and "userPhone" preferences. Values are read on each bind, so
 * rebinding the header after login shows the latest stored ones.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.utils.SharedPreferencesSettings;

public class VipHeadViewBinder extends ItemViewBinder<VipHeadEntity, VipHeadViewBinder.ViewHolder> {
    SharedPreferencesSettings sps;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_vip_pay_header, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VipHeadEntity item) {
        Context context = holder.itemView.getContext();
        // Rebuilt on every bind from the row's context; it is only used within this method.
        sps = new SharedPreferencesSettings(context);
        // A missing preference shows as empty text; the hint line displays the stored phone value.
        holder.tv_nick.setText(sps.getPreferenceValue("userName", ""));
        holder.tv_vip_hint.setText(sps.getPreferenceValue("userPhone", ""));

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_avatar;
        private TextView tv_nick;
        private TextView tv_vip_hint;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            tv_vip_hint = (TextView) itemView.findViewById(R.id.tv_vip_hint);
        }
    }
}
