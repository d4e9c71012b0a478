/*
 * Sends form-encoded POST requests through one shared OkHttpClient and delivers the outcome to a
 * ResultCallBack on the main thread. Each public postAsync first checks connectivity. It then
 * builds a request whose single jsonData field holds the parameters as JSON, with headers that
 * include an MD5 value and the length of that JSON. One delivery path dismisses a LoadingDialog
 * and dispatches on the errorCode of a BaseBean parse; the other swaps a loading view back to a
 * content view and checks for an ErrMsg. Server errors appear in a static TipDialog that is
 * replaced on each show.
 */
package com.quadanix.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.LogUtils;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.model.BaseBean;
import com.quadanix.model.ErrMsg;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.TipDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.quadanix.utils.HttpAddress;

public class OKHttpUtils_new {
    private final String TAG = "OKHttpUtils";
    private OkHttpClient httpClient;
    /**
     * Bound to the main looper so results produced on OkHttp worker threads can be posted back for
     * UI work.
     */
    private Handler handler;
    private static OKHttpUtils_new instance;
    /**
     * Static and shared across all requests, so a newer message replaces any dialog still open.
     */
    private static TipDialog tipDialog; // 提示框


    private OKHttpUtils_new() {
        httpClient = new OkHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    public static OKHttpUtils_new getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized (OKHttpUtils_new.class) {
                if (instance == null) {
                    instance = new OKHttpUtils_new();
                }
            }
        }
        return instance;
    }


    /**
     * 验证网络是否连接,如果无网络连接,且要请求的url不是getAppUrl或tankerOrderDetail,则提示网络连接错误
     *
     * @param context 当前Activity
     * @param url     请求url
     */
    private static boolean isNetWorkConnected(Context context, String url) {
        boolean isNet = NetWorkUtils.isNetWorkConnected(context);
        if (isNet) {
            return true;
        } else {
            // With no network, requests to these two addresses fail quietly while all others show
            // a tip; either way false is returned and no request is sent.
            if (url.equals(HttpAddress.SERVIVCE_UPDATA) || url.equals(HttpAddress.SERVICE_ORDERDETAILS_URL)) {
            } else {
                showTipDialog(context, "请先连接网络", "tip");
            }
        }
        return false;
    }

    /**
     * 访问请求
     *
     * @param context      当前Activity
     * @param url          要访问的路径
     * @param params       封装参数
     * @param callBack     请求结果回调接口,在使用该接口的地方复写onSuccess和onFailure的抽象方法
     * @param isShowDialog 是否显示进度条,ture显示,false不显示
     */
    public static void postAsync(Context context, String url, Map<String, String> params,
                                 ResultCallBack callBack, boolean isShowDialog, int flag) {
        if (isNetWorkConnected(context, url)) {
            // The loading dialog is created, and shown if asked, before the request is enqueued,
            // and flag is handed back unchanged to the callback so it can tell requests apart.
            getInstance()._postAsync(context, url, params, callBack, getDialog(context, isShowDialog), flag);
        }
    }

    /**
     * 只检查网络连接,不发起请求
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack,
                                 int promptTxt, int flag) {
        if (isNetWorkConnected(context, url)) {
        }
    }

    /**
     * 访问请求
     *
     * @param context  当前Activity
     * @param url      要访问的路径
     * @param params   封装参数
     * @param callBack 请求结果回调接口,在使用该接口的地方复写onSuccess和onFailure的抽象方法
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack, int flag) {
        if (isNetWorkConnected(context, url)) {
            getInstance()._postAsync(context, url, params, callBack, getDialog(context, false), flag);
        }
    }

    /**
     * 访问请求
     *
     * @param context  当前Activity
     * @param url      要访问的路径
     * @param params   封装参数
     * @param callBack 请求结果回调接口,在使用该接口的地方复写onSuccess和onFailure接口
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack) {
        if (isNetWorkConnected(context, url)) {
            // This overload uses flag 1 and creates the loading dialog without showing it.
            getInstance()._postAsync(context, url, params, callBack, getDialog(context, false), 1);
        }
    }

    /**
     * 只检查网络连接,不上传文件
     */
    public static void postUploadFileAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack, File file, boolean isShowDialog, int flag) {
        if (isNetWorkConnected(context, url)) {
        }
    }

    /**
     * 访问请求
     *
     * @param context     当前Activity
     * @param url         要访问的路径
     * @param params      封装参数
     * @param callBack    请求结果回调接口,在使用该接口的地方复写onSuccess和onFailure的抽象方法
     * @param loadingView 加载框,传null不显示加载框
     * @param contentView 真实view
     * @param isLoading   false不显示加载框
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack, View loadingView, View contentView, boolean isLoading) {
        if (isNetWorkConnected(context, url)) {
            // This path has no dialog; the two views act as the loading indicator instead.
            getInstance()._postAsync(context, url, params, callBack, loadingView, contentView, isLoading);
        }
    }

    /**
     * 把访问封装到SDK内部
     *
     * @param context
     * @param url
     * @param params        访问参数
     * @param callBack      网络通信回调
     * @param loadingDialog 进度条对话框
     */
    private void _postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack, LoadingDialog loadingDialog, int flag) {
        // The LoadingDialog is always present here, since getDialog creates it even when it is not
        // shown, and only its underlying Dialog is passed on.
        Request request = getPostRequest(url, params);
        deliveryResult(context, request, callBack, loadingDialog.getDialog(), flag);
    }

    /**
     * 把访问封装到SDK内部
     *
     * @param context
     * @param url
     * @param params      访问参数
     * @param callBack    网络通信回调
     * @param loadingView 加载中显示的view
     * @param contentView 真实view
     */
    private void _postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack, View loadingView, View contentView, boolean isLoading) {
        map2Params(params);
        Request request = getPostRequest(url, params);
        deliveryResult(context, request, callBack, loadingView, contentView, 1, isLoading);
    }

    /**
     * @param context
     * @param request
     * @param callBack
     * @param loadingView 加载中显示的view
     * @param contentView
     */
    private void deliveryResult(final Context context, final Request request,
                                final ResultCallBack callBack, final View loadingView, final View contentView, int flag, boolean isLoading) {
        // The placeholder swap happens only when both views are given and isLoading is true, while
        // the reverse swap on completion does not check isLoading.
        if (loadingView != null && contentView != null && isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        // enqueue returns at once, and both callback methods run on an OkHttp worker thread, which
        // is why results are posted through handler.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The whole body is read on the worker thread before the hand-off, and the HTTP
                // status code is not checked, so any body counts as a response.
                String result = response.body().string();
                LogUtils.i(TAG, result);
                sendSuccessCallBack(context, result, callBack, loadingView, contentView);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                sendFailureCallBack(request, e, callBack, loadingView, contentView);
            }
        });
    }

    /**
     * @param context
     * @param request
     * @param callBack
     * @param loadingDialog 进度条对话框
     */
    private void deliveryResult(final Context context, final Request request,
                                final ResultCallBack callBack, final Dialog loadingDialog, final int flag) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Dismissal checks isShowing, so a dialog that was never shown, or was closed with
                // the back key, is left alone.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String result = response.body().string();
                LogUtils.i(TAG, result);
                // flag is carried through so the callback receives the value the caller passed.
                sendSuccessCallBack(context, result, callBack, flag, request);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                sendFailureCallBack(context, request, e, callBack, flag);
            }
        });
    }

    private void sendSuccessCallBack(final Context context, final String response, final ResultCallBack callBack, final View loadingView, final View contentView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a callback nothing happens, and that includes restoring the views.
                if (callBack != null) {
                    if (loadingView != null && contentView != null) {
                        loadingView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    // 解析可能出现异常,加try-catch
                    try {
                        ErrMsg err = JSON.parseObject(response, ErrMsg.class);
                        // A body that parses to null or without an err part counts as success; one
                        // with an err part shows its message and reports failure with a null
                        // request and exception.
                        if (err == null || err.getErr() == null) {
                            callBack.onSuccess(response, 1);
                        } else {
                            showTipDialog(context, err.getErr().getErrMessage(), "tip");
                            callBack.onFailure(null, null, 1);
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON for ErrMsg is still passed on as success.
                        callBack.onSuccess(response, 1);
                    }
                }
            }
        });
    }

    private void sendSuccessCallBack(final Context context, final String response, final ResultCallBack callBack, final int flag, final Request request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    // 解析可能出现异常,加try-catch
                    try {
                        Log.e("TAG", response);
                        BaseBean err = JSON.parseObject(response, BaseBean.class);
                        if (err != null) {
                            // Only errorCode 1 reaches onSuccess; every other code, a null parse
                            // result and a parse error all end without calling either callback
                            // method. A null errorCode throws inside the switch and is caught
                            // below.
                            switch (err.errorCode) {
                                case "1":
                                    callBack.onSuccess(response, flag);
                                    break;
                                case "2000014":
                                    // This code is dropped without any dialog.
                                    break;
                                case "1000051":
                                    // Clears the isAutoLogin preference, which other screens read
                                    // as the login state, then shows a dialog whose button opens
                                    // MainActivity.
                                    SharedUtils.getInstance(context).putBoolean("isAutoLogin", false);
                                    showTipDialog(context, "您的账号在其他手机上登录", "tip", err.errorCode);
                                    break;
                                case "1000053":
                                    showTipDialog(context, err.errMsg, "error");
                                    break;
                                case "1000054":
                                    showTipDialog(context, err.errMsg, "error");
                                    break;
                                case "1000058":
                                    showTipDialog(context, err.errMsg, "error");
                                    break;
                                case "403":
                                    showTipDialog(context, "服务器暂时失去响应，请稍后再试！故障代码:403", "error");
                                    break;
                                case "404":
                                    showTipDialog(context, "您所访问的页面不存在！请稍后再试404", "error");
                                    break;
                                case "500":
                                    showTipDialog(context, "服务器暂时失去响应，请稍后再试！500", "error");
                                    break;
                                case "503":
                                    showTipDialog(context, "服务器正在维护中，请稍后再试！503", "error");
                                    break;
                                case "504":
                                    showTipDialog(context, "服务器暂时失去响应，请稍后再试！504", "error");
                                    break;
                                case "订单已达上限！":
                                    // This case matches a text errorCode and shows errMsg with the
                                    // tip image instead of the error image.
                                    showTipDialog(context, err.errMsg, "tip");
                                    break;
                                default:
                                    showTipDialog(context, err.errMsg, "error");
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from the switch shows a generic error
                        // dialog.
                        showTipDialog(context, "服务器暂时失去响应，请稍后再试！", "error");
                    }

                }
            }
        });
    }

    private void sendFailureCallBack(final Request request, final IOException e,
                                     final ResultCallBack callBack, final View loadingView, final View contentView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    if (loadingView != null && contentView != null) {
                        loadingView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    // Views are restored before the failure is reported, and the flag is always 1
                    // on this path.
                    callBack.onFailure(request, e, 1);
                }
            }
        });
    }

    private void sendFailureCallBack(final Context context, final Request request, final IOException e,
                                     final ResultCallBack callBack, final int flag) {
        // There are no views to restore here, because the dialog was already dismissed in
        // deliveryResult.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(request, e, flag);
                }
            }
        });
    }

    /**
     * 创建post访问请求
     *
     * @param url    要访问的路径
     * @param params 封装参数
     * @return 封装好的Request, 内部有原封的url,post请求,params参数,HttpHeader,MediaType等信息
     */
    private Request getPostRequest(String url, Map<String, String> params) {
        // 传递的参数的json字符串
        String paramsJson = JSON.toJSONString(params);
        Log.e("okhttp------->", "paramsJson:" + paramsJson);
        FormBody.Builder builder = new FormBody.Builder();
        // All parameters travel as one form field named jsonData that holds the JSON text, not as
        // separate fields.
        builder.add("jsonData", paramsJson);
        RequestBody body = builder.build();
        String MD5Auth = "";
        try {
            // If hashing fails, the authorization header keeps the initial value set above.
            MD5Auth = HeaderUtils.getMd5String(paramsJson);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Request.Builder reBuilder = new Request.Builder();
        reBuilder.url(url).post(body);
        // oilAppCode carries the character length of the JSON text; for example {"a":"1"} has 9
        // characters and gives "9".
        reBuilder.addHeader("Content-Type", HttpAddress.CONTENT_TYPE).addHeader("phone_agent", HttpAddress.PHONE_AGENT).addHeader("MSISDN", HttpAddress.MSISDN)
                .addHeader("version", HttpAddress.VERSION).addHeader("innerVersion", HttpAddress.INNER_VERSION).addHeader("netMode", HttpAddress.NET_MODE)
                .addHeader("authorization", MD5Auth).addHeader("oilAppCode", paramsJson.length() + "");
        return reBuilder.build();

    }

    // 请求参数实体 这是两个属性 一个是key 一个是value
    public static class Param {
        /**
         * Key and value of one request parameter, filled from a map entry by map2Params.
         */
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private Param[] map2Params(Map<String, String> params) {
        if (params == null) {
            // A null map yields an empty array rather than null.
            return new Param[0];
        }
        int size = params.size();
        // The array is sized to the map and filled in entrySet order, so a map of two entries
        // gives two Params.
        Param[] res = new Param[size];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    /**
     * 显示提示框
     *
     * @param tipStr
     */
    public static void showTipDialog(Context context, String tipStr, String typeStr) {
        // The previous dialog is dismissed and replaced rather than reused, so only the latest
        // message stays on screen and the new dialog belongs to the given context.
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        } else {
            tipDialog.dismiss();
            tipDialog = new TipDialog(context);
        }
        tipDialog.setTipText(tipStr);
        // The type string tip selects one image, and any other value, such as error, selects the
        // other.
        if (typeStr.equals("tip")) {
            tipDialog.setTipImag(R.drawable.quadanix_meimei);
        } else {
            tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
        }
        tipDialog.show();
    }

    /**
     * 显示提示框
     *
     * @param tipStr
     */
    public static void showTipDialog(final Context context, String tipStr, String typeStr, String errorCode) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        } else {
            tipDialog.dismiss();
            tipDialog = new TipDialog(context);
        }
        tipDialog.setTipText(tipStr);
        if (typeStr.equals("tip")) {
            tipDialog.setTipImag(R.drawable.quadanix_meimei);
        } else {
            tipDialog.setTipImag(R.drawable.dialog_tip_cry_imag);
        }
        tipDialog.show();
        // The login button text and callback are set after show() and only for code 1000051; for
        // other codes this behaves like the three-argument version, and errorCode must not be
        // null.
        if (errorCode.equals("1000051")) {
            tipDialog.setSureText("去登录");
            tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
                @Override
                public void know() {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * 创建LoadingDialog加载框
     *
     * @param context
     * @param isShowDialog 是否显示true显示
     * @param promptTxt    提示文字
     * @return
     */
    public static LoadingDialog getDialog(Context context, boolean isShowDialog, String promptTxt) {
        // Creates an unshown LoadingDialog, and neither the flag nor the prompt text affects the
        // result.
        return new LoadingDialog(context);
    }

    /**
     * 显示LoadingDialog加载框
     *
     * @param context
     * @param isShowDialog 是否显示true显示
     * @return
     */
    public static LoadingDialog getDialog(Context context, boolean isShowDialog) {
        LoadingDialog loadDialog = new LoadingDialog(context);
        // The back-key listener lets the user close the loading dialog, and nothing here cancels
        // the request, which keeps running.
        loadDialog.getDialog().setOnKeyListener(new OnDismissKeyListener(loadDialog));
        if (isShowDialog) {
            loadDialog.show();
        }
        return loadDialog;
    }

    /**
     * 按钮监听器，监听进度条的隐藏
     */
    private static class OnDismissKeyListener implements DialogInterface.OnKeyListener {
        private LoadingDialog dialog;

        public OnDismissKeyListener(LoadingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-down of the back key dismisses, so the matching key-up does not act a
            // second time.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
            }
            // Returning false leaves the event unconsumed, so the dialog's default back handling
            // still runs.
            return false;
        }
    }
}
