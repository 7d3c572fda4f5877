/*
 * Shows a video wallpaper category as a cover with a title, reusing the item_image_category
 * layout, and routes a tap on the cover to VideowpCategoryListActivity. With App.isShowAd false,
 * that list opens directly. When it is true, only a stored "vipState" of "1" opens it. Otherwise a
 * user with both "tokenid" and "userPhone" stored is shown a dialog leading to VipPayActivity, and
 * the rest are sent to LoginActivity. Each tap rereads the preferences.
 */
package com.ls2021.notes.utils.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.ui.VipPayActivity;
import com.ls2021.notes.ui.bizhi.VideowpCategoryListActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.utils.SharedPreferencesSettings;

public class VideoCategoryViewBinder extends ItemViewBinder<VideoCategoryBean, VideoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VideoCategoryBean item) {
        // Used later by the click handler to start activities and show the dialog; Glide loads
        // through the application context instead.
        Context context = holder.itemView.getContext();
        Glide.with(context.getApplicationContext()).load(item.getCover()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        // Replaced on each bind, so a recycled row opens the category it currently shows.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isShowAd) {
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    vipState = TextUtils.isEmpty(vipState) ? "" : vipState;
                    // Any value other than exactly "1", including the empty default, counts as not
                    // VIP.
                    if ("1".equals(vipState)) {
                        Intent intent = new Intent(context, VideowpCategoryListActivity.class);
                        // The list screen receives the category id as "type" and its name as
                        // "typeName".
                        intent.putExtra("type", item.getId());
                        intent.putExtra("typeName", item.getName());
                        context.startActivity(intent);
                    } else {
                        String tokenid = sps.getPreferenceValue("tokenid", "");
                        String userPhone = sps.getPreferenceValue("userPhone", "");
                        // A login is taken to exist only when both stored values are non-empty; if
                        // either is missing, the user goes to LoginActivity.
                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            showAdTipsDialog(context);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, VideowpCategoryListActivity.class);
                    intent.putExtra("type", item.getId());
                    intent.putExtra("typeName", item.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a dialog that back and outside taps cannot dismiss: its negative button opens
     * VipPayActivity and its neutral button just closes it.
     */
    private void showAdTipsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("使用限制提示");
        builder.setMessage("APP需要租用数据存储服务器，需要支付较大费用，迫于生计、本功能需要开通会员才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, VipPayActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }


    /**
     * Caches the cover and title views of item_image_category so each bind skips the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
