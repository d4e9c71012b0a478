package com.quadanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.http.OKHttpUtils_new;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on this machine, its state back to the seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final BackendServer server;

    static {
        try {
            server = new BackendServer(Store.seeded()).start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("oilapp.api", server.apiUrl());
    }

    @Before
    public void resetBackend() throws Exception {
        server.store.reset();
        server.down.clear();
        // Screens of earlier tests stay registered on EventBus's default instance: each test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** No reply of this test may land in the next one (its dialogs and screens are gone by then). */
    @After
    public void settleRequests() throws Exception {
        settle();
    }

    /** The text of the tip dialog shown last (null before any, or while the loading dialog is the last). */
    public static String tip() {
        View text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_tip_tv);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Whether a shown dialog is a tip with this text (a loading dialog may be the one shown last). */
    public static boolean tipShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View tip = dialog.findViewById(R.id.dialog_tip_tip_tv);
            if (dialog.isShowing() && tip != null && text.equals(((TextView) tip).getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a loading dialog ("加载中...") is shown. */
    public static boolean loadingShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("加载中...")) {
                return true;
            }
        }
        return false;
    }

    /** Pulls the list down, as a swipe does: the spinner turns and the layout's listener runs. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The screen the app started last (and takes it off the list). */
    public static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads, then post to it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Puts the prefs a login of the driver saves, with a live token from the stand-in; returns the token. */
    public static String logIn(String driverId, String level) {
        String token = server.store.newToken(driverId);
        SharedUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", token).putString("tankerId", driverId)
                .putString("user_level", level).putBoolean("isAutoLogin", true);
        return token;
    }

    /** Adds count copies of the row (JSON) to a table of the stand-in, the field suffixed 0, 1, ... */
    public static void addRows(String table, String row, String field, int count) {
        for (int i = 0; i < count; i++) {
            JSONObject copy = JSONObject.parseObject(row);
            copy.put(field, copy.getString(field) + i);
            server.store.table(table).add(copy);
        }
    }

    /** Waits until every request the app sent is answered, then runs what the replies posted. */
    public static void settle() throws Exception {
        OkHttpClient http = (OkHttpClient) httpClient().get(OKHttpUtils_new.getInstance());
        await(() -> http.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** OKHttpUtils_new's private client, the one every request of the app goes through. */
    private static Field httpClient() throws Exception {
        Field client = OKHttpUtils_new.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        return client;
    }

    /** Runs the steps with the app's requests going through the interceptor. */
    public static void through(Interceptor interceptor, Callable<?> steps) throws Exception {
        Field client = httpClient();
        OkHttpClient http = (OkHttpClient) client.get(OKHttpUtils_new.getInstance());
        client.set(OKHttpUtils_new.getInstance(), http.newBuilder().addInterceptor(interceptor).build());
        try {
            steps.call();
        } finally {
            client.set(OKHttpUtils_new.getInstance(), http);
        }
    }

    /** Fails every request, as one to a server that can't be reached fails. */
    public static final Interceptor UNREACHABLE = chain -> {
        throw new ConnectException("Failed to connect");
    };

    /** Takes the field out of the items of each reply that has them. */
    public static Interceptor without(String field) {
        return chain -> {
            Response reply = chain.proceed(chain.request());
            JSONObject body = JSON.parseObject(reply.body().string());
            if (body.get("items") instanceof JSONObject) {
                body.getJSONObject("items").remove(field);
            }
            return reply.newBuilder().body(ResponseBody.create(reply.body().contentType(), body.toJSONString())).build();
        };
    }

    /** Every shown text of the view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
