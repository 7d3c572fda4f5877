/*
 * Builds and sends the app's HTTP calls, one method per endpoint, each returning the raw response
 * body as a String for the caller to parse. Calls to the app's own backend put their fields into a
 * JSONObject, wrap its text in a UTF-8 StringEntity typed application/json and POST it through the
 * inherited httpManager. sendSms instead encrypts and URL-encodes its JSON into a query parameter,
 * and calls with no fields post with no body. Calls to the external avatar, image and video
 * catalogues are GETs whose query comes from a RequestParams, and several of them URL-decode the
 * body before returning it. Each method waits for its response, and the only state shared between
 * calls is mContext.
 */
package com.ls2021.notes.utils.network;

import android.content.Context;

import com.ls2021.notes.App;
import com.ls2021.notes.utils.AES;
import com.ls2021.notes.utils.network.http.HttpException;
import com.ls2021.notes.utils.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Holds no per-request state: every method builds its own URL, parameters and entity, so calls do
 * not depend on each other's order, and a method can be called again with new arguments without
 * any reset.
 */
public class SealHttpAction extends BaseAction {

    public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.ls2021.notes.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";

    public static final int REQUEST_CODE_IMAGE_HOME = 1;

    public static final int REQUEST_CODE_IMAGE_CATEGORY = 2;

    public static final int REQUEST_CODE_VIDEO = 3;

    public static final int REQUEST_CODE_USER_INFO = 4;

    public static final int REQUEST_CODE_VIDEO_SEARCH = 5;

    public static final int REQUEST_CODE_FEEDBACK = 5;

    public static final int REQUEST_CODE_BACKUP_DATA = 6;

    public static final int REQUEST_CODE_RECOVER_DATA = 7;
    public static final int REQUEST_CODE_RECHARGES = 8;
    public static final int REQUEST_CODE_PAY = 9;

    public static final int REQUEST_CODE_getPayTypeList = 16;
    public static final int REQUEST_CODE_LOGIN = 16;

    public static final int REQUEST_CODE_AD = 8;


    public static final int REQUEST_CODE_QUERY = 17;
    public static final int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 4;

    public static final int REQUEST_CODE_HEAD_HOME = 50;
    public static final int REQUEST_CODE_HEAD_CATEGORY = 51;

    public static final int REQUEST_CODE_FORGOT_FIRST = 66;
    public static final int REQUEST_CODE_FORGOT = 68;
    public static final int REQUEST_CODE_SEND_SMS = 65;
    public static final int REQUEST_CODE_REGISTER = 67;
    public static final int REQUEST_CODE_USER_CHANGE_INFO = 55;


    /**
     * Set on every JSON entity and also passed as the content-type argument of httpManager.post,
     * so both carry the same value.
     */
    private final String CONTENT_TYPE = "application/json";
    /**
     * Charset used to turn the JSON text into entity bytes. If StringEntity rejects it, the catch
     * blocks below leave the entity null and the post still goes ahead with that null entity.
     */
    private final String ENCODING = "utf-8";

    /**
     * Prefix for every call to the app's own backend; each method appends a path such as
     * "/user/register" or "/pay/queryOrder" to it.
     */
    public static final String BXC_PRE_BASE_URL = "https://notes-api.example";

    private Context mContext;

    /**
     * The context is handed to the superclass and also kept in mContext, which is then passed to
     * every httpManager call that takes a Context.
     */
    public SealHttpAction(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 获取广告开关
     */
    public String getAppAd() {
        // The switch key joins two App fields with an underscore, so platSign "p" and qudao "q"
        // would give "switchKey=p_q"; neither part is URL-encoded here.
        String url = BXC_PRE_BASE_URL + "/task/appSwitch?switchKey=" + App.platSign + "_" + App.qudao;
        return httpManager.get(mContext, url, null, null);
    }


    /**
     * 获取验证码
     */
    public String sendSms(String userPhone, int msgNo) {
        // sendSms is the only backend call that does not send JSON as the body: the JSON is
        // encrypted, Base64-encoded, URL-encoded and carried in the "data" query parameter.
        JSONObject param = new JSONObject();
        try {
            param.put("userPhone", userPhone);
            // msgNo is converted first, so the JSON holds the string "3" rather than the number 3
            // for msgNo 3.
            param.put("msgNo", String.valueOf(msgNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms input:" + param.toString());
        // The full JSON text is encrypted with a fixed key and returned as Base64 text, which
        // becomes the value of the "data" parameter.
        String content = AES.encryptToBase64(param.toString(), "YOUR_AES_KEY_16B");
        try {
            // Base64 output can contain '+', '/' and '=', which have meaning in a query string, so
            // they are escaped ('+' becomes "%2B", '=' becomes "%3D"). If encoding throws, content
            // keeps the unescaped Base64 text.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms2 input:" + content);
        String url = BXC_PRE_BASE_URL + "/user/sendSms?data=" + content;

        // The single-argument post sends no entity, so the encrypted query parameter is the only
        // data the request carries.
        String rsString = httpManager.post(url);
        Logger.e("xxx", "sendSms output:" + rsString);
        return rsString;
    }

    /**
     * 注册
     */
    public String register(String userPhone, String userPassword,
                           String userName, String code, String smsLsh,
                           String gender, String apkNo, String versionId) {


        // All puts share one try block, so if one put throws, the later keys are never added.
        // Also, JSONObject.put with a null value removes the name, so a null argument leaves its
        // key out of the JSON rather than sending null.
        JSONObject params = new JSONObject();
        try {
            params.put("userName", userName);
            params.put("userPhone", userPhone);
            params.put("userPassword", userPassword);
            params.put("smsLsh", smsLsh);
            params.put("code", code);
            params.put("versionId", versionId);

            params.put("apkNo", apkNo);
            params.put("gender", gender);
            params.put("birthDay", App.qudao);
            params.put("userPlat", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // The entity wraps the JSON text as UTF-8 bytes. setContentType marks it as JSON,
            // matching the CONTENT_TYPE also passed to post.
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/user/register";
        // Unlike startPay and queryOrder, this call is not wrapped in a catch for HttpException,
        // so any exception from httpManager.post reaches the caller instead of yielding null.
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "register output:" + rsString);
        return rsString;

    }

    /**
     * 更新用户信息
     */
    public String updateUserData(String userName, String gender,
                                 String birthDay, String userUrl) {
        // The four profile fields are sent as given. A null argument drops its key from the JSON,
        // because put with a null value removes the name.
        JSONObject params = new JSONObject();
        try {

            params.put("userName", userName);
            params.put("gender", gender);
            params.put("birthDay", birthDay);
            params.put("userUrl", userUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "updateUserData input:" + params.toString());

        // Same entity building as register: on a failure the entity stays null and is still passed
        // to post.
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/user/updateUserData";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "updateUserData output:" + rsString);
        return rsString;

    }


    /**
     * 获取支付类型列表
     */
    public String getPayTypeList() {


        // No parameters are needed, so the bodyless post is used; the response string is returned
        // unchanged.
        String url = BXC_PRE_BASE_URL + "/pay/getPayTypeList";
        String rsString = httpManager.post(url);
        Logger.e("xxx", "getPayTypeList output:" + rsString);
        return rsString;
    }


    /**
     * 开始支付
     */
    public String startPay(String configId, String paySpecsType, String money, String remark) {
        // The order fields come from the four arguments plus App.qudao and are posted to
        // "/pay/unifiedOrder". Which argument fills which key is fixed by the puts below, not by
        // the parameter names.
        JSONObject params = new JSONObject();
        try {

            params.put("specsId", configId);
            params.put("configId", paySpecsType);
            params.put("body", money);
            params.put("returnUrl", remark);
            params.put("thirdNo", App.qudao);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "startPay input:" + params.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String rsString = null;

        // startPay and queryOrder are the only methods that catch HttpException. When it is thrown
        // they log it and return null, so callers must handle a null result.
        try {
            String url = BXC_PRE_BASE_URL + "/pay/unifiedOrder";
            rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);

        } catch (HttpException e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "startPay output:" + rsString);
        return rsString;
    }

    /**
     * 查询订单
     */
    public String queryOrder(String userDowm) {
        // Sends a single key, "outTradeNo", whose value is the argument as passed.
        JSONObject params = new JSONObject();
        try {

            params.put("outTradeNo", userDowm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "queryOrder input:" + params.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null unless post returns normally, which is why the logged output reads "null"
        // after an HttpException.
        String rsString = null;

        try {
            String url = BXC_PRE_BASE_URL + "/pay/queryOrder";
            rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);

        } catch (HttpException e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "queryOrder output:" + rsString);
        return rsString;
    }

    /**
     * 获取用户信息
     */
    public String getUserData() {


        // Posted with no body, so the request carries no user identifier from this class; the
        // response is returned as received.
        String url = BXC_PRE_BASE_URL + "/user/getUserData";
        String rsString = httpManager.post(url);
        Logger.e("xxx", "getUserData output:" + rsString);
        return rsString;
    }


    /**
     * 登录2
     */

    public String login2(String userPhone, String userPassword) {

        // The password goes under "passWord" and the platform sign from App under "appNo",
        // alongside the phone number.
        JSONObject params = new JSONObject();
        try {
            params.put("userPhone", userPhone);
            params.put("passWord", userPassword);
            params.put("appNo", App.platSign);


        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/user/userPhoneLogin";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "login2 output:" + rsString);
        return rsString;
    }


    /**
     * Sends the phone number, the new password, the SMS code and its smsLsh value, plus
     * App.platSign as "appNo", to "/user/resetPwd". These are the same smsLsh and code fields that
     * register sends.
     */
    public String forgotPasswordWithoutLogin(String phone, String password, String code, String lsh) {
        JSONObject params = new JSONObject();
        try {
            params.put("userPhone", phone);
            params.put("newPassword", password);
            params.put("smsLsh", lsh);
            params.put("code", code);
            params.put("appNo", App.platSign);

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/user/resetPwd";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "forgotPasswordWithoutLogin output:" + rsString);
        return rsString;

    }


    /**
     * 更新密码
     */
    public String updatePwd(String password) {

        // Only the new password is sent, under "passWord", the same key login2 uses.
        JSONObject params = new JSONObject();
        try {
            params.put("passWord", password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/user/updatePwd";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "updatePwd output:" + rsString);
        return rsString;

    }

    /**
     * 反馈建议
     */
    public String submitOpinionFeedback(String content) {
        // The feedback text goes into a one-key JSON body, "opinionContent", posted to
        // "/own/submitOpinionFeedback".
        JSONObject params = new JSONObject();
        try {
            params.put("opinionContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "submitOpinionFeedback input:" + params.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/own/submitOpinionFeedback";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "submitOpinionFeedback output:" + rsString);
        return rsString;
    }

    /**
     * Selects the endpoint and query by type. Type 0 is the recommended list, 1 the newest
     * ordering and 2 the hottest ordering. Any other type keeps the default recommend URL with
     * empty params.
     */
    public String getHeadHome(int type, int skip, int limit) {
        String url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        RequestParams params = new RequestParams();
        if (type == 0) {//推荐
            url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
        } else if (1 == type) {//最新
            url = "http://service.avatar.adesk.com/v1/avatar/avatar?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "new");
        } else if (2 == type) {//最热
            url = "http://service.avatar.adesk.com/v1/avatar/avatar?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
        }

        // The RequestParams are appended to the URL, which already ends with '?'. The body is
        // returned without URL-decoding, unlike getHeadCategory.
        String rsString = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getHeadHome output:" + rsString);
        return rsString;
    }

    /**
     * Only "adult=false" is put into the query; the skip and limit arguments are not added to it.
     */
    public String getHeadCategory(int skip, int limit) {
        RequestParams params = new RequestParams();
        params.put("adult", "false");
        String rsString = httpManager.get(mContext, "http://service.avatar.adesk.com/v1/avatar/category?", null, params);
        try {
            // Decoding turns '+' into a space and %xx escapes into characters, so "a+b%20c"
            // becomes "a b c". A null response throws NullPointerException and a malformed escape
            // throws IllegalArgumentException; both are caught, leaving rsString as it was.
            rsString = java.net.URLDecoder.decode(rsString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategory output:" + rsString);
        return rsString;
    }

    /**
     * Lists the avatars of one category: cid selects the category, while skip and limit are sent
     * as strings and logged before the call.
     */
    public String getHeadCategoryHeadList(String cid, int skip, int limit) {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("cid", cid);
        Logger.e("xxx", "getHeadCategoryHeadList skip:" + skip);
        Logger.e("xxx", "getHeadCategoryHeadList limit:" + limit);
        String rsString = httpManager.get(mContext, "http://service.avatar.adesk.com/v1/avatar/avatar?", null, params);
        try {
            // Same decoding as getHeadCategory; on any exception the undecoded (or null) body is
            // returned.
            rsString = URLDecoder.decode(rsString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategoryHeadList output:" + rsString);
        return rsString;
    }

    /**
     * "first" is put as the int 1 while the other values are strings, and "order=hot" fixes the
     * ordering. The body is returned without decoding.
     */
    public String getHotVideos(int skip, int limit) {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("first", 1);
        params.put("order", "hot");
        Logger.e("xxx", "getHotVideos skip:" + skip);
        Logger.e("xxx", "getHotVideos limit:" + limit);
        String rsString = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/aibizhi/videowp?", null, params);
        Logger.e("xxx", "getHotVideos output:" + rsString);
        return rsString;
    }

    public String getCategoryVideos(String catId, int skip, int limit) {
        // catId is concatenated into the path as given, with no escaping, before the '?' that
        // starts the query.
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category/" + catId + "?";
        RequestParams params = new RequestParams();
        params.put("first", 1);
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("order", "new");
        Logger.e("xxx", "getCategoryVideos skip:" + skip);
        Logger.e("xxx", "getCategoryVideos limit:" + limit);
        String rsString = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getCategoryVideos output:" + rsString);
        return rsString;
    }

    public String getVideosCategory() {
        // The whole query is fixed in the URL, so no RequestParams are passed.
        String rsString = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/aibizhi/category?adult=false&first=1", null, null);
        Logger.e("xxx", "getVideosCategory output:" + rsString);
        return rsString;
    }

    /**
     * Type 0 and 1 use the same vertical listing with "hot" and "new" order. Types 2, 3 and 4 each
     * use one fixed category id in the path with "hot" order. Any other type keeps the default URL
     * with empty params.
     */
    public String getImageHome(int type, int skip, int limit) {
        String url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
        RequestParams params = new RequestParams();
        if (type == 0) {
            url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
        } else if (1 == type) {//最新
            url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "new");
        } else if (2 == type) {
            url = "http://service.picasso.adesk.com/v1/vertical/category/5109e05248d5b9368bb559dc/vertical?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order", "hot");
        } else if (3 == type) {
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000000/vertical?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order", "hot");
        } else if (4 == type) {
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000006/vertical?";
            params.put("skip", String.valueOf(skip));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order", "hot");
        }
        Logger.e("xxx", "getImageHome skip:" + skip);
        Logger.e("xxx", "getImageHome limit:" + limit);
        String rsString = httpManager.get(mContext, url, null, params);
        try {
            // The response is URL-decoded as in getHeadCategory; on failure the raw or null body
            // is returned.
            rsString = java.net.URLDecoder.decode(rsString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + rsString);
        return rsString;
    }

    /**
     * Sends skip, limit and "adult=false" as query strings, then URL-decodes the body the same
     * way.
     */
    public String getImageCategory(int skip, int limit) {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        String rsString = httpManager.get(mContext, "http://service.picasso.adesk.com/v1/vertical/category?", null, params);
        try {
            rsString = java.net.URLDecoder.decode(rsString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "category output:" + rsString);
        return rsString;
    }

    public String getImageCategoryImageList(String categoryId, int skip, int limit) {
        // categoryId is placed in the path unescaped, between "/category/" and "/vertical?".
        String url = "http://service.picasso.adesk.com/v1/vertical/category/" + categoryId + "/vertical?";
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        Logger.e("xxx", "getImageCategoryImageList skip:" + skip);
        Logger.e("xxx", "getImageCategoryImageList limit:" + limit);
        String rsString = httpManager.get(mContext, url, null, params);
        try {
            rsString = java.net.URLDecoder.decode(rsString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageCategoryImageList output:" + rsString);
        return rsString;
    }

    public String searchVideos(String key, int skip, int limit) {

        // The search key goes into RequestParams with the paging values and a fixed "version" of
        // "2". The result is returned undecoded.
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");
        params.put("key", key);

        Logger.e("xxx", "searchVideos skip:" + skip);
        Logger.e("xxx", "searchVideos limit:" + limit);
        String rsString = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/search?", null, params);
        Logger.e("xxx", "searchVideos output:" + rsString);
        return rsString;

    }


    /**
     * 增加备份文件
     */
    public String addFileBackup(String fileUrl) {

        // Records one backup by sending its URL under the snake_case key "file_url", unlike the
        // camelCase keys of the other calls.
        JSONObject params = new JSONObject();
        try {
            params.put("file_url", fileUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "addFileBackup input:" + params.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/notepad/addFileBackup";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "addFileBackup output:" + rsString);
        return rsString;
    }


    /**
     * 获取备份列表
     */
    public String getFileBackupList(int pageNum, int pageSize) {

        // pageNum and pageSize are put as ints, so they appear as JSON numbers: 1 and 20 give
        // {"pageNum":1,"pageSize":20}.
        JSONObject params = new JSONObject();
        try {
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("xxx", "getFileBackupList input:" + params.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = BXC_PRE_BASE_URL + "/notepad/getFileBackupList";
        String rsString = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "getFileBackupList output:" + rsString);
        return rsString;
    }


    /**
     * 获取Vip金额配置
     */
    public String getPaySpecs() {
        // Bodyless post, like getPayTypeList; the response string is returned as is.
        String url = BXC_PRE_BASE_URL + "/pay/getPaySpecs";
        String rsString = httpManager.post(url);
        Logger.e("xxx", "getPaySpecs output:" + rsString);
        return rsString;
    }

    /**
     * 横屏壁纸
     */
    public String getHorizontalImage(int page, int size) {
        // page and size are joined straight into the query, so page 2 and size 30 give
        // "?page=2&size=30". This is the only GET to the app's own backend that builds its query
        // this way instead of through RequestParams.
        String url = BXC_PRE_BASE_URL + "/image/getHorizontalImage?page=" + page + "&size=" + size;
        String rsString = httpManager.get(mContext, url, null, null);
        Logger.e("xxx", "getHorizontalImage output:" + rsString);
        return rsString;
    }
}
