/*
 * Runs the membership purchase screen as a chain of requests that share this activity's fields.
 * About 600 ms after creation it requests the plan list (code 8) and fills items with a head
 * entry, one VipSpecsEntity per plan with the first preselected, and a foot entry. It then
 * requests the payment methods (code 16), which reveal the ll_wechat and ll_alipay rows by
 * payType. Tapping one of these rows creates an order (code 9) from the selected plan and payment
 * method, stores its order number and opens PayWebActivity. A static callback on that page
 * triggers the order query (code 17), and a paid result writes vipState "1" to
 * SharedPreferencesSettings.
 */
package com.ls2021.notes.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.CommonUtil;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.entity.VipFootEntity;
import com.ls2021.notes.utils.entity.VipFootViewBinder;
import com.ls2021.notes.utils.entity.VipHeadEntity;
import com.ls2021.notes.utils.entity.VipHeadViewBinder;
import com.ls2021.notes.utils.entity.VipPayWayEntity;
import com.ls2021.notes.utils.entity.VipSpecViewBinder;
import com.ls2021.notes.utils.entity.VipSpecsEntity;
import com.ls2021.notes.utils.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPayActivity extends BaseHttpActivity implements View.OnClickListener {
    private ImageView iv_back;
    private View ll_pay;
    private View ll_wechat;
    private View ll_alipay;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Never changed in the code shown here. The scroll listener's load-more callback is empty
     * either way.
     */
    protected boolean canLoadMore = false;
    /**
     * Set once the first plan request has been issued and never reset here.
     */
    protected boolean isLoadingData = false;
    /**
     * Backs the adapter in display order: the VipHeadEntity first, then the plans, then the
     * VipFootEntity. The span lookup and the selection listener read it directly.
     */
    List<Object> items = new ArrayList<>();
    private int page = 1;        // 请求第几页数据
    private int pagesize = 1000; // 每页的数据数
    /**
     * These two entities are filled from the code-16 response. They stay null when that response
     * contains no method with a matching payType.
     */
    private VipPayWayEntity aliVipPayWayEntity;
    private VipPayWayEntity wchatVipPayWayEntity;
    /**
     * Read by request code 9 for the plan id. It is set to the first plan on load and replaced
     * whenever a plan is tapped.
     */
    private VipSpecsEntity selectedVipSpecsEntity;
    /**
     * Chosen by the row tapped in onClick. Request 9 reads its configId, and the code-9 reply
     * handler reads its configName and payType.
     */
    private VipPayWayEntity selectedVipPayWayEntity;
    //  商户前台通知地址
    private String returnUrl = "";
    //订单号
    private String out_trade_no;
    private SharedPreferencesSettings sps;
    /**
     * Set to 1, so the grid has a single column and behaves as a vertical list.
     */
    private static final int SPAN_COUNT = 1;

    /**
     * The two flags bring an existing instance to the top and clear the activities above it,
     * instead of stacking a second purchase screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VipPayActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_payment);
        setHeadVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        App.getInstance().addActivity(this);
        // The status bar is made translucent first. handleMaterialStatusBar then replaces that
        // with a solid colour on Lollipop and newer, and setStatusBarMode(false) gives it light
        // icons.
        StatusBarCompat.translucentStatusBar(this, true);
        handleMaterialStatusBar();
        setStatusBarMode(VipPayActivity.this, false);
        sps = new SharedPreferencesSettings(this);
        ll_pay = findViewById(R.id.ll_pay);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_wechat.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_payment);
        recyclerView.setHasFixedSize(true);
        // Each item class in items is bound to its own view binder. Anything added to items must
        // be one of these five classes for the adapter to render it.
        adapter = new MultiTypeAdapter();
        VipSpecViewBinder vipSpecViewBinder = new VipSpecViewBinder();
        adapter.register(VipHeadEntity.class, new VipHeadViewBinder());
        adapter.register(VipFootEntity.class, new VipFootViewBinder());
        adapter.register(VipSpecsEntity.class, vipSpecViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        // Marks only the plan whose id matches the tapped one as selected and clears all others,
        // then redraws the list. Example: with plan ids 3, 5 and 7 where 3 is selected, tapping 5
        // leaves only 5 selected and makes it the plan used by request 9.
        vipSpecViewBinder.setItemClickListener(new VipSpecViewBinder.onItemClickListener() {
            @Override
            public void onupdate(VipSpecsEntity vipSpecsEntity) {
                selectedVipSpecsEntity = vipSpecsEntity;
                for (Object obj : items) {
                    if (obj instanceof VipSpecsEntity) {
                        VipSpecsEntity mVipSpecsEntity = (VipSpecsEntity) obj;
                        if (mVipSpecsEntity.getId() == vipSpecsEntity.getId()) {
                            mVipSpecsEntity.setSelected(true);
                        } else {
                            mVipSpecsEntity.setSelected(false);
                        }
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
        final GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows span SPAN_COUNT columns and all other rows span 1. Because
        // SPAN_COUNT is 1, every row currently takes the full width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = items.get(position);
                if (o instanceof LoadingBean) {
                    return SPAN_COUNT;
                } else if (o instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        if (!isLoadingData) {
            // The first load is deferred by 600 ms. It shows a progress dialog that stays open
            // through request 8 until the code-16 reply or onFailure dismisses it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                    request(8);
                    isLoadingData = true;
                }
            }, 600);
        }
    }

    /**
     * Material Design 状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // Not supported in that version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Solid color
        window.setStatusBarColor(getResources().getColor(R.color.color_3C3736));
    }


    /**
     * 设置应用程序状态栏, 亮色为true, 暗色为false
     *
     * @param activity Activity实例
     * @param isLight  是否是浅色模式
     */
    public static void setStatusBarMode(Activity activity, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            if (null != decorView) {
                int vis = decorView.getSystemUiVisibility();
                if (isLight) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_wechat:
                // Both payment rows follow the same path: pick the matching entity from the
                // code-16 data, show progress, and create an order with request 9.
                selectedVipPayWayEntity = wchatVipPayWayEntity;
                DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                request(9);
                break;
            case R.id.ll_alipay:
                selectedVipPayWayEntity = aliVipPayWayEntity;
                DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                request(9);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 8: {
                try {
                    return action.getPaySpecs();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
            case 16: {//获取充值类型
                try {
                    return action.getPayTypeList();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
            case 9: {/** 开始充值 **/
                // Both ids are turned into strings by concatenating them with "". The description
                // and the empty returnUrl are sent unchanged with every order.
                return action.startPay(selectedVipSpecsEntity.getId() + "", selectedVipPayWayEntity.getConfigId() + "",
                        "充值会员", returnUrl);
            }
            case 17: {//充值结果查询
                // Queries the order number that the last code-9 reply stored.
                return action.queryOrder(out_trade_no);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The progress dialog is dismissed only inside the case branches, so a null result leaves
        // any open dialog showing.
        if (result != null) {
            String resultString = (String) result;
            switch (requestCode) {
                case 8: {//获取会员价格
                    try {
                        JSONObject object = new JSONObject(resultString);
                        // optString gives "" for a missing code, so such a reply falls through to
                        // the message toast and not to an exception.
                        String code = object.optString("code");
                        if ("200".equals(code)) {
                            // The head entry is added before the plans, so it is always the first
                            // row.
                            VipHeadEntity vipHeadEntity = new VipHeadEntity();
                            items.add(vipHeadEntity);
                            try {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    int id = obj.getInt("id");
                                    String specsName = obj.getString("specsName");
                                    int specsMoney = obj.getInt("specsMoney");
                                    String createTime = obj.getString("createTime");
                                    int isEnable = obj.getInt("isEnable");
                                    String apkNo = obj.getString("apkNo");
                                    int specsDay = obj.getInt("specsDay");
                                    VipSpecsEntity vipSpecsEntity = new VipSpecsEntity();
                                    vipSpecsEntity.setId(id);
                                    vipSpecsEntity.setSpecsName(specsName);
                                    vipSpecsEntity.setSpecsMoney(specsMoney);
                                    vipSpecsEntity.setCreateTime(createTime);
                                    // Only an isEnable value of exactly 1 marks the plan as
                                    // enabled.
                                    if (1 == isEnable) {
                                        vipSpecsEntity.setEnable(true);
                                    } else {
                                        vipSpecsEntity.setEnable(false);
                                    }
                                    vipSpecsEntity.setApkNo(apkNo);
                                    vipSpecsEntity.setSpecsDay(specsDay);
                                    // The first plan is preselected so that request 9 has a plan
                                    // even if the user never taps one.
                                    if (i == 0) {
                                        vipSpecsEntity.setSelected(true);
                                        selectedVipSpecsEntity = vipSpecsEntity;
                                    } else {
                                        vipSpecsEntity.setSelected(false);
                                    }
                                    items.add(vipSpecsEntity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VipFootEntity vipFootEntity = new VipFootEntity();
                            items.add(vipFootEntity);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // The payment-method request is chained here, so it never runs unless
                            // the plan request returned code "200".
                            request(16);
                        } else {
                            Toast.makeText(this, object.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 16: {//获取充值类型
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSONObject object = new JSONObject(resultString);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            // An empty method list hides the whole payment area, which leaves the
                            // user no way to start request 9.
                            if (array.length() == 0) {
                                ll_pay.setVisibility(View.GONE);
                            } else {
                                ll_pay.setVisibility(View.VISIBLE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    int configId = obj.getInt("configId");
                                    String configName = obj.getString("configName");
                                    int payType = obj.getInt("payType");
                                    int payScene = obj.getInt("payScene");
                                    // payType 2 fills the aliVipPayWayEntity and payType 1 fills
                                    // the wchatVipPayWayEntity. A later entry with the same type
                                    // replaces the earlier one, and all other types are ignored.
                                    if (payType == 2) {//表示为支付宝
                                        ll_alipay.setVisibility(View.VISIBLE);
                                        aliVipPayWayEntity = new VipPayWayEntity();
                                        aliVipPayWayEntity.setConfigId(configId);
                                        aliVipPayWayEntity.setConfigName(configName);
                                        aliVipPayWayEntity.setPayType(payType);
                                        aliVipPayWayEntity.setPayScene(payScene);
                                    }
                                    if (payType == 1) {//表示为微信
                                        ll_wechat.setVisibility(View.VISIBLE);
                                        wchatVipPayWayEntity = new VipPayWayEntity();
                                        wchatVipPayWayEntity.setConfigId(configId);
                                        wchatVipPayWayEntity.setConfigName(configName);
                                        wchatVipPayWayEntity.setPayType(payType);
                                        wchatVipPayWayEntity.setPayScene(payScene);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 9: {/** 开始充值 **/
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSONObject object = new JSONObject(resultString);
                        if (object.getString("code").equals("200")) {
                            Log.e("xxx", "configId==>" + selectedVipPayWayEntity.getConfigId());
                            JSONObject obj = object.getJSONObject("data");
                            // Both keys are checked in turn, so when both are present orderLsh
                            // wins. When neither is present, out_trade_no keeps its previous
                            // value.
                            if (obj.has("out_trade_no")) {
                                out_trade_no = obj.getString("out_trade_no");
                            }
                            if (obj.has("orderLsh")) {
                                out_trade_no = obj.getString("orderLsh");
                            }
                            // ordersign is passed to PayWebActivity as the page url to load.
                            String ordersign = obj.getString("ordersign");
                            String referer = "";
                            // The referer passed along is chosen by whether the payment method's
                            // configName contains the reffer_cfg string resource.
                            if (selectedVipPayWayEntity.getConfigName().contains(getResources().getString(R.string.reffer_cfg))) {
                                referer = "http://pay-referer-a.example";
                            } else {
                                referer = "http://pay-referer-b.example";
                            }
                            // Only payType 2 takes this branch, and every other type is sent with
                            // type "WeiXin". Both branches register a static PayWebActivity
                            // callback that shows progress and issues request 17.
                            if (selectedVipPayWayEntity.getPayType() == 2) {//表示为支付宝
                                Log.e("xxx", "selectedVipPayWayEntity.getPayType()==>" + selectedVipPayWayEntity.getPayType());
                                Intent intent = new Intent(this, PayWebActivity.class);
                                intent.putExtra("url", ordersign);
                                intent.putExtra("title", "wap");
                                intent.putExtra("type", "AliPay");
                                intent.putExtra("referer", referer);
                                startActivity(intent);
                                // The callback is registered on the static PayWebActivity listener
                                // just after startActivity, and it replaces any callback set by an
                                // earlier order.
                                PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                    @Override
                                    public void payStatusQuery() {
                                        DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                                        request(17);
                                    }
                                });
                            } else {//表示为微信
                                Log.e("xxx", "selectedVipPayWayEntity.getPayType()2==>" + selectedVipPayWayEntity.getPayType());
                                Intent intent = new Intent(this, PayWebActivity.class);
                                intent.putExtra("url", ordersign);
                                intent.putExtra("title", "wap");
                                intent.putExtra("type", "WeiXin");
                                intent.putExtra("referer", referer);
                                startActivity(intent);
                                PayWebActivity.setOnItemClickListener(new PayWebActivity.OnItemClickListener() {
                                    @Override
                                    public void payStatusQuery() {
                                        DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                                        request(17);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 17: {//充值结果查询
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSONObject object = new JSONObject(resultString);
                        if (object.getString("code").equals("200")) {
                            JSONObject obj = object.getJSONObject("data");
                            String payState = obj.getString("payState");//2 已支付
                            CommonUtil commonUtil = new CommonUtil();
                            // Only "2" counts as paid and stores vipState "1". Any other state
                            // shows the not-paid dialog and leaves the preference unchanged.
                            if ("2".equals(payState)) {
                                sps.setPreferenceValue("vipState", "1");
                                commonUtil.showNormalDialog("订单支付完成！", this);
                            } else {
                                commonUtil.showNormalDialog("订单未支付！", this);
                            }
                        } else {
                            Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object message) {
        // A failed request only closes the progress dialog. There is no retry, and isLoadingData
        // stays true after a failed first load.
        DialogMaker.dismissProgressDialog();
    }
}
