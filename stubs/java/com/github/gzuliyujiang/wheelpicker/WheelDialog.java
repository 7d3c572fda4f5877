// Stand-in for the wheel picker library (com.github.gzuliyujiang:WheelPicker), which no registry serves;
// the class and member names are the ones the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A dialog at the bottom of the screen: "取消" and "确定" above the wheels. */
public abstract class WheelDialog extends Dialog {
    private final LinearLayout root;
    private final FrameLayout body;
    final View wheels;

    WheelDialog(Context context, View wheels) {
        super(context);
        this.wheels = wheels;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body = new FrameLayout(context);
        body.addView(wheels, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
        setContentView(root);
    }

    /** Hands the wheels' values to the listener; called by "确定". */
    abstract void onOk();

    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Background colour of the whole dialog. */
    public void a(int color) {
        root.setBackgroundColor(color);
    }

    /** Height of the wheel area, in dp. */
    public void d(int heightDp) {
        body.getLayoutParams().height = dp(heightDp);
        body.requestLayout();
    }

    /** The area holding the wheels. */
    public View e() {
        return body;
    }
}
