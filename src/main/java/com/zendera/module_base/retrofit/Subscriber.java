/*
 * Base callback for network requests that turns a raw response body into typed results. setData
 * reads the body, wraps the subclass's type argument in HttpResult and parses it with Gson. A zero
 * resultCode goes to onResult with the payload. A null parse or a non-zero code goes to
 * onAfterFailure. A read failure goes to onFailure, then onAfterFailure(-1, null). A Gson syntax
 * error triggers a second, untyped parse, which drives a token callback, an app exit or a toast by
 * code.
 */
package com.zendera.module_base.retrofit;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendera.module_base.BaseManager;
import com.zendera.module_base.BusManager;
import com.zendera.module_base.R;
import com.zendera.module_base.manager.AppPageManager;
import com.zendera.module_base.retrofit.result.HttpResult;
import com.zendera.module_base.utils.LogUtils;
import com.zendera.module_base.utils.NetworkUtil;
import com.zendera.module_base.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

/**
 * 接口请求结果
 */
public abstract class Subscriber<T> {
    Context context;

    /**
     * 解析数据
     * @param response
     */
    public void setData(ResponseBody response) {

        // Kept outside the try so that the JsonSyntaxException handler can parse the same text
        // again.
        String json = null;
        try {
            json = response.string();
            LogUtils.d("okhttp",json);
            // The type argument is only found when a subclass names it, as in an anonymous new
            // Subscriber<User>() {}; otherwise nothing is parsed and no callback runs.
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {

                // Builds the type HttpResult<T> at runtime so that Gson can map obj to T, not to a
                // generic map.
                ParameterizedTypeImpl type = new ParameterizedTypeImpl(HttpResult.class,
                        new Type[]{((ParameterizedType) superClass).getActualTypeArguments()[0]});
                HttpResult<T> httpResult = new Gson().fromJson(json, type);
                //服务器自定义基本错误handle
                if (httpResult == null) {
                    onAfterFailure(-1, null);
                    return;
                }
                // Codes from a successful parse show no toast here; a subclass deals with them in
                // onAfterFailure.
                if (httpResult.resultCode != 0) {
                    onAfterFailure(httpResult.resultCode, httpResult.msg);
                    return;
                }
                onResult(httpResult.getObj());
            }

            //读取响应内容失败错误handle
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(e);
            onAfterFailure(-1, null);
            //gson解析真正失败错误handle
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            HttpResult httpResult = null;
            try {
                httpResult = new Gson().fromJson(json, HttpResult.class);
            }catch (JsonSyntaxException ee){
                e.printStackTrace();
            }
            if (httpResult != null) {
                // Code 10086 calls BusManager.tokenPast, and 18801 shows msg and exits the app
                // through AppPageManager. Any other non-zero code only shows msg.
                if (httpResult.resultCode == 10086) {
                    BusManager.INSTANCE.tokenPast();

                } else if (httpResult.resultCode == 18801) {
                    ToastUtils.show(httpResult.msg);
                    AppPageManager.getInstance().AppExit(BaseManager.INSTANCE.getApplicationContext(), false);
                } else if (httpResult.resultCode != 0) {
                    ToastUtils.show(httpResult.msg);
                }
                // Runs for every code, zero included, after the actions above.
                onAfterFailure(httpResult.resultCode, httpResult.msg);
            } else {
                onAfterFailure(-1, "未知错误");
            }
        }
    }


    /**
     * The context is read from BaseManager once, at construction, so BaseManager must already hold
     * the Application.
     */
    public Subscriber() {
        context = BaseManager.INSTANCE.getApplicationContext();
    }

    public boolean isNetDisconnected() {
        return NetworkUtil.isNetDisconnected(context);
    }

    /**
     * 返回结果code不为0的错误code处理
     *
     * @param code
     * @param msg
     */
    public void onAfterFailure(int code, String msg) {

    }

    protected void onBeforeResult() {
    }

    public abstract void onResult(T response);

    public void onComplete() {

    }

    /**
     * 服务器错误
     */
    public void onServerError() {
        Toast.makeText(context, R.string.net_server_error, Toast.LENGTH_SHORT).show();
    }

    public void onLoading(long total, long current) {

    }


    /**
     * Timeouts and refused connections show a toast chosen by whether a network is connected. Any
     * other Exception shows an unknown-error toast. A Throwable that is not an Exception shows
     * nothing.
     */
    public void onFailure(Throwable throwable) {

        //网络请求超时
        if (throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException) {
            //判断网络
            if (NetworkUtil.isNetworkConnected(BaseManager.INSTANCE.getApplicationContext())) {
                Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_server_connected_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            }
        } else if (throwable instanceof Exception) {
            Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

}
