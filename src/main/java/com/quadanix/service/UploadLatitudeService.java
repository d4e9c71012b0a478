/*
 * Reports the vehicle's position to the server while the service runs. onCreate reads carNumber
 * from shared preferences, starts AMap continuous location every ten seconds in battery-saving
 * mode and creates one OkHttp client. Each successful fix yields a value computed from the
 * distance travelled since the previous fix, and that value is posted with the coordinates and
 * carNumber to HttpAddress.SAVEPOSITION as JSON inside a form field. onDestroy stops the location
 * updates.
 */
package com.quadanix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.utils.HeaderUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.quadanix.utils.HttpAddress;

public class UploadLatitudeService extends Service {
    public static final String ACTION = "com.quadanix.service.UploadLatitudeService";
    //声明mLocationOption对象
    public AMapLocationClientOption 								mLocationOption = null;
    private String													carNumber;
    private OkHttpClient httpClient;
    private Double startLatitude;
    private Double startLongitude;
    public AMapLocationClient 										mLocationClient = null;
    private boolean isFrist = false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // carNumber is null on every new instance, so this reads the stored value; with none
        // stored it stays null.
        if (TextUtils.isEmpty(carNumber))
            carNumber = SharedUtils.getInstance(this).getString("carNumber", null);
        initMap();
        httpClient = new OkHttpClient();
    }

    private void initMap() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位时间间隔
        mLocationOption.setInterval(10 * 1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //持续定位，不只获取一次
        mLocationOption.setOnceLocation(false);
    }

    /**
     * Called by AMap for each fix; a null location is ignored, and a fix with a non-zero error
     * code is only logged, so nothing is posted for it.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //获取定位类型
                    double type = amapLocation.getLocationType();
                    //获取纬度
                    double lat = amapLocation.getLatitude();
                    //获取经度
                    double lon = amapLocation.getLongitude();
                    // The first fix seeds the start point with its own coordinates, so the
                    // distance and value computed for it are 0.
                    if (isFrist == false) {
                        isFrist = !isFrist;
                        startLatitude = lat;
                        startLongitude = lon;
                    }
                    float perosSpeed = computationSpeed(lat, lon);
                    Log.e("Amap==经度：纬度", "locationType:" + type + ",latitude:" + lat + ",longitude:" + lon);
                    Map<String, String> params = new HashMap<>();
                    params.put("lng", new StringBuilder().append(lon).toString());
                    params.put("lat", new StringBuilder().append(lat).toString());
                    params.put("carNumber", carNumber);
                    // veo carries the value from computationSpeed, written as the float's decimal
                    // text.
                    params.put("veo", new StringBuilder().append(perosSpeed).toString());
                    postAsync(UploadLatitudeService.this, HttpAddress.SAVEPOSITION, params);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
        // Measures the straight-line metres from the previous fix with AMapUtils, then makes the
        // current fix the new start point, so each value covers one interval only. Example: 25 m
        // between fixes returns 360 × 25 = 9000.
        private float computationSpeed(double lat, double lon) {
            LatLng startPoint = new LatLng(startLatitude,startLongitude);  //第一个点的经纬度
            LatLng endPoint = new LatLng(lat,lon);
            float metres = AMapUtils.calculateLineDistance(startPoint, endPoint);  //返回两个点长度，单位是m
            startLatitude = lat;
            startLongitude = lon;
            return 360 * metres;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationClient is created in onCreate, so this relies on onCreate having run first.
        mLocationClient.stopLocation();
    }

    /**
     * The reply body is only logged, failures are dropped, and context is not used.
     */
    private void postAsync(Context context, String path, Map<String, String> params) {
        Request request = getPostRequest(path, params);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("LanLon",result);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }
        });
    }

    private Request getPostRequest(String path, Map<String, String> params) {
        // All parameters travel as one JSON string in the form field jsonData; the same string
        // feeds the authorization hash and the length header.
        String paramsJson = JSON.toJSONString(params);
        Log.e("okhttp------->", "paramsJson:" + paramsJson);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("jsonData", paramsJson);
        RequestBody body = builder.build();
        String MD5Auth = "";
        try {
            // If HeaderUtils throws an encoding error, the stack trace is printed and
            // authorization is sent as an empty string.
            MD5Auth = HeaderUtils.getMd5String(paramsJson);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Request.Builder reBuilder = new Request.Builder();
        reBuilder.url(path)
                .post(body);
        reBuilder.addHeader("Content-Type", HttpAddress.CONTENT_TYPE)
                .addHeader("phone_agent", HttpAddress.PHONE_AGENT)
                .addHeader("MSISDN", "447700900000")
                .addHeader("version", HttpAddress.VERSION)
                .addHeader("innerVersion", HttpAddress.INNER_VERSION)
                .addHeader("netMode", HttpAddress.NET_MODE)
                .addHeader("authorization", MD5Auth)
                .addHeader("oilAppCode", String.valueOf(paramsJson.length()));
        return reBuilder.build();
    }
}
