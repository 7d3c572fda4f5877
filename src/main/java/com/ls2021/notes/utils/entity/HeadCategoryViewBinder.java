/*
 * Binds head image category tiles: it loads the category picture with a cross-fade, shows its
 * name, and on tap decides whether to open the category list. When App.isShowAd is false the list
 * opens directly. When it is true, the stored vipState must equal "1". Otherwise a user without a
 * saved token or phone is sent to login, and a logged-in non-member sees a dialog leading to the
 * VIP payment screen. The list screen always gets the category id and name as the "type" and
 * "typeName" extras.
 */
package com.ls2021.notes.utils.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.ls2021.notes.ui.bizhi.HeadCategoryListActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.utils.SharedPreferencesSettings;

public class HeadCategoryViewBinder extends ItemViewBinder<HeadCategoryBean, HeadCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final HeadCategoryBean item) {
        Context context = holder.itemView.getContext();
        // Glide is given the application context, so the image request follows the application's
        // lifecycle rather than the activity's.
        Glide.with(context.getApplicationContext()).load(item.getImg()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.tv_title.setText(item.getName());
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isShowAd) {
                    // Preferences are read at tap time, so a change in VIP or login state applies
                    // on the next tap without rebinding the row.
                    SharedPreferencesSettings settings = new SharedPreferencesSettings(context);
                    String usereVip = settings.getPreferenceValue("vipState", "");
                    // Turns a null or empty value into an empty string, so only an exact "1"
                    // counts as a member.
                    usereVip = TextUtils.isEmpty(usereVip) ? "" : usereVip;
                    if ("1".equals(usereVip)) {
                        Intent intent = new Intent(context, HeadCategoryListActivity.class);
                        intent.putExtra("type", item.get_id());
                        intent.putExtra("typeName", item.getName());
                        context.startActivity(intent);
                    } else {
                        String tokenid = settings.getPreferenceValue("tokenid", "");
                        String userPhone = settings.getPreferenceValue("userPhone", "");
                        // Either value missing is treated as logged out and routes to login; both
                        // present means logged in but not a member.
                        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            showAdTipsDialog(context);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, HeadCategoryListActivity.class);
                    intent.putExtra("type", item.get_id());
                    intent.putExtra("typeName", item.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Dialog telling the user the feature needs a membership. setCancelable(false) stops back
     * presses and outside taps from dismissing it, so the user must choose one of its two buttons.
     */
    private void showAdTipsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("使用限制提示");
        builder.setMessage("APP需要租用数据存储服务器，需要支付较大费用，迫于生计、本功能需要开通会员才可使用");
        builder.setCancelable(false);

        // The negative button slot carries the go-to-VIP action, which opens the payment screen.
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, VipPayActivity.class);
                context.startActivity(intent);
            }
        });
        // The neutral button acts as cancel and only closes the dialog.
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
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
