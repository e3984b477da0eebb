/*
 * Signs an app user in to the article server and, after that has worked, opens the article list
 * for them. initUser needs XzArticleSdk.init to have been called first. It sends a JSON request
 * through post, which runs OkHttp in the background and hands every outcome back on the main
 * thread. There the reply is parsed and the returned user id and token are stored.
 * openArticleListActivity does nothing until a sign-in has succeeded. All of this state sits in
 * one process-wide instance.
 */
package com.zenreren.articlesdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenreren.articlesdk.XzArticleSdk;
import com.zenreren.articlesdk.callback.IXzArticleSdkInitCallback;
import com.zenreren.articlesdk.exception.XzSdkException;
import com.zenreren.articlesdk.net.client.callback.IXzHttpCallback;
import com.zenreren.articlesdk.net.request.SdkInitRequest;
import com.zenreren.articlesdk.net.response.SdkInitResponseSdk;
import com.zenreren.articlesdk.ui.ArticleListActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signs the app's user in to the article server and opens the article list.
 */
public class XzArticleCoreImpl {

    private static final XzArticleCoreImpl INSTANCE = new XzArticleCoreImpl();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every call, so OkHttp's connection pool and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private boolean initSuccess = false;
    private String userid;
    private String token;

    public static XzArticleCoreImpl get() {
        return INSTANCE;
    }

    /**
     * Throws before any network work when XzArticleSdk.init was not called; otherwise returns at
     * once and reports the result through callback on the main thread.
     */
    public void initUser(String uid, String reward, String unit, final IXzArticleSdkInitCallback callback) throws XzSdkException {
        XzArticleSdk sdk = XzArticleSdk.get();
        if (!sdk.isInit()) {
            throw new XzSdkException("XzArticleSdk.init was not called");
        }
        // Reset first, so while a new sign-in is in flight openArticleListActivity refuses to
        // open, even if an earlier sign-in succeeded.
        initSuccess = false;
        SdkInitRequest request = new SdkInitRequest(sdk.getAppId(), sdk.getAppKey(), uid, reward, unit);
        post("/sdk/user/init", gson.toJson(request), new IXzHttpCallback() {
            @Override
            public void onReqSuccess(String responseMsg) {
                SdkInitResponseSdk response;
                try {
                    response = gson.fromJson(responseMsg, SdkInitResponseSdk.class);
                } catch (JsonSyntaxException e) {
                    // A parse error goes through the same failure path as a network error, so the
                    // caller gets a single initFailed.
                    onReqFailed("bad reply: " + e.getMessage());
                    return;
                }
                // Success needs ret_code to be exactly the string "0"; an empty reply, which Gson
                // parses to null, or any other code counts as failure.
                if (response != null && "0".equals(response.getRet_code())) {
                    userid = response.getUserid();
                    token = response.getToken();
                    initSuccess = true;
                    callback.initSuccess();
                } else {
                    String msg = response == null ? null : response.getMsg_desc();
                    // Falls back to a generic message when the server sends no msg_desc.
                    onReqFailed(msg != null ? msg : "init failed");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                callback.initFailed(errorMsg);
            }
        });
    }

    public boolean initIsSuccess() {
        return initSuccess;
    }

    public void openArticleListActivity(Activity activity) {
        // Ignored without notice before a successful sign-in; initIsSuccess tells callers whether
        // it will open.
        if (!initSuccess) {
            return;
        }
        Intent intent = new Intent(activity, ArticleListActivity.class);
        // Only the user id goes to the screen; the token stays in this object.
        intent.putExtra(ArticleListActivity.EXTRA_USER_ID, userid);
        activity.startActivity(intent);
    }

    private void post(String path, String json, final IXzHttpCallback callback) {
        // SERVER_URL is read on every request, so a change to it applies to later calls.
        Request request = new Request.Builder()
                .url(XzArticleSdk.SERVER_URL + path)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into "null".
                final String msg = String.valueOf(e.getMessage());
                mainHandler.post(() -> callback.onReqFailed(msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's thread, because string() reads the network stream;
                // it is read once, and the response is closed before posting.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(() -> {
                    // Only 2xx codes count as success; a 404, for example, reaches onReqFailed as
                    // "HTTP 404" and its body is dropped.
                    if (code >= 200 && code < 300) {
                        callback.onReqSuccess(body);
                    } else {
                        callback.onReqFailed("HTTP " + code);
                    }
                });
            }
        });
    }
}
