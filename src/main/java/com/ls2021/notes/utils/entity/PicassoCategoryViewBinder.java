/*
 * Shows an image category as a cover with a title, and decides what a tap on the cover opens. When
 * App.isShowAd is false, ImageCategoryListActivity opens for that category at once. Otherwise the
 * stored "vipState" preference must be "1" to open it. Failing that, a user with both "tokenid"
 * and "userPhone" stored gets a dialog offering VipPayActivity, and anyone else goes to
 * LoginActivity. Preferences are read on each tap, so a changed state takes effect without
 * rebinding.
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
import com.ls2021.notes.ui.bizhi.ImageCategoryListActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.utils.SharedPreferencesSettings;

public class PicassoCategoryViewBinder extends ItemViewBinder<PicassoCategoryBean, PicassoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PicassoCategoryBean item) {
        // Kept for the click handler, which starts activities and builds the dialog from it; Glide
        // gets the application context so the image load follows the application lifecycle
        // instead.
        Context context = holder.itemView.getContext();
        Glide.with(context.getApplicationContext()).load(item.getCover()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        // Set again on every bind, replacing the previous item's listener, so a recycled row never
        // opens the category it showed before.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isShowAd) {
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    vipState = TextUtils.isEmpty(vipState) ? "" : vipState;
                    // Only the exact string "1" passes; "0", "" or any other stored value falls
                    // through to the login or dialog branch.
                    if ("1".equals(vipState)) {
                        Intent intent = new Intent(context, ImageCategoryListActivity.class);
                        // The category id and name go to the list screen as the "type" and
                        // "typeName" extras.
                        intent.putExtra("type", item.getId());
                        intent.putExtra("typeName", item.getName());
                        context.startActivity(intent);
                    } else {
                        String tokenid = sps.getPreferenceValue("tokenid", "");
                        String userPhone = sps.getPreferenceValue("userPhone", "");
                        // Both values must be non-empty; a stored tokenid with an empty userPhone
                        // still leads to LoginActivity.
                        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                            showAdTipsDialog(context);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, ImageCategoryListActivity.class);
                    intent.putExtra("type", item.getId());
                    intent.putExtra("typeName", item.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, so back or an outside tap does not close it; only
     * its two buttons do, and the negative one also starts VipPayActivity.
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
        // The handler is empty, so this button only dismisses the dialog.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }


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
