/*
 * Uploads pending ticket images that are recorded in the local greenDAO database. onCreate opens
 * the database and stores the DAO in a static field, which onStartCommand then needs in order to
 * read up to ten records whose state is not "end". Each record becomes a FormFile and is posted as
 * a multipart request to HttpAddress.UPDATE_TICKET, with replies handled on OkHttp's background
 * threads. A "success" reply marks the record "end" in the database and drops the file from the
 * shared static FileUtils.formlist; any other outcome leaves the record pending, so a later start
 * sends it again.
 */
package com.quadanix.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quadanix.activity.order.UpdateTicketActivity;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.UpdateImageBean;
import com.quadanix.greendao.UpdateImageBeanDao;
import com.quadanix.model.UpdateBean;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.utils.photo.FormFile;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.quadanix.utils.HttpAddress;

public class UpdateService extends Service {

    public static final String ACTION = "com.quadanix.service.UpdateService";
    public static final String TAG = "UpdateService";
    private String orderId;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Static, so it stays set across service instances; it is assigned in getHelp and is null
     * until onCreate has run.
     */
    private static UpdateImageBeanDao updateImageBeanDao = null;
    /**
     * Drives imgAdd in the three-argument sendImag: it starts true, is flipped by the first call
     * whose imgAdd is not "edit", and is never reset.
     */
    private boolean flag = true;

    @Override
    public void onCreate() {
        super.onCreate();
        getHelp();
        Log.d(TAG, "onCreate() executed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // queryList returns null rather than an empty list when nothing is pending, hence the null
        // check.
        List<UpdateImageBean> list = queryList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                File f = new File(list.get(i).getFormPath());
                String picName = list.get(i).getName();
                // The file's own name becomes the form field name and filename of the upload, and
                // the record's name becomes the imgName parameter.
                FormFile file = new FormFile(f.getName(), f, picName, "application/octet-stream");
                // Each call only enqueues its request and returns at once, so all uploads run
                // concurrently and their replies may arrive in any order.
                sendImag(file);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 图片上传
     */
    private void sendImag(final FormFile formFile) {
        Map<String, String> params = new HashMap<>();
        params.put("imgName", formFile.getParameterName());
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        /*遍历map中所有参数到builder*/
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        /*添加图片文件到builder*/
        if (formFile != null) {
            // The part is always typed image/png, whatever content type the FormFile was given.
            builder.addFormDataPart(formFile.getFilname(), formFile.getFilname(), RequestBody.create(MEDIA_TYPE_PNG, formFile.getFile()));
        }
        /*构建请求*/
        MultipartBody requestBody = builder.build();
        Log.e("上传照片：", formFile.getFilname());

        Request request = new Request.Builder()
                .url(HttpAddress.UPDATE_TICKET)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("update_fail ", "update_fail" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Log.e("update_success：", "update_success：" + response);
                // Runs on an OkHttp worker thread; the body can be read only once, so it is stored
                // and then parsed into UpdateBean with fastjson.
                String result = response.body().string();
                UpdateBean updateModel = JSON.parseObject(result, UpdateBean.class);
                String resultStr = updateModel.result;
                Log.e("update_success：", "update_success：" + resultStr + ",updateModel:" + (updateModel.items == null ? null : updateModel.items.fileName));
                // Only the literal "success" result counts; on any other result, or on a network
                // failure, the database row stays pending.
                if ("success".equals(resultStr)) {
                    Log.e("file name ", formFile.getFilname());
                    // Marks the row by the file's path string, which must equal the FormPath
                    // stored when the row was written.
                    updateImag(formFile.getFile().toString());
                    // Removes every entry of the shared static list whose File equals the uploaded
                    // one.
                    for (int i = 0; i < FileUtils.formlist.size(); i++) {
                        if (FileUtils.formlist.get(i).getFile().equals(formFile.getFile())) {
                            FileUtils.formlist.remove(i);
                        }
                    }
                }

            }
        });
    }


    private void sendImag(final String orderId, final FormFile formFile, final String imgAdd) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // imgNum is the shared list's size at the moment of the call, before any reply has removed
        // entries.
        params.put("imgNum", String.valueOf(FileUtils.formlist.size()));
        params.put("imgName", formFile.getParameterName());
        // An explicit "edit" always sends an empty imgAdd; otherwise the first such call sends an
        // empty value and flips flag, and every later one sends "edit". Example: three calls with
        // "new" send "", "edit", "edit".
        if (imgAdd.equals("edit")) {
            params.put("imgAdd", "");
        } else {
            if (flag == true) {
                params.put("imgAdd", "");
                flag = !flag;
            } else {
                params.put("imgAdd", "edit");
            }
        }

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        /*遍历map中所有参数到builder*/
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        /*添加图片文件到builder*/
        if (formFile != null) {
            builder.addFormDataPart(formFile.getFilname(), formFile.getFilname(), RequestBody.create(MEDIA_TYPE_PNG, formFile.getFile()));
        }
        /*构建请求*/
        MultipartBody requestBody = builder.build();
        Log.e("上传照片：", "orderId：" + orderId + ",imgNum:" + String.valueOf(FileUtils.formlist.size()) + ",imgAdd:" + imgAdd);

        Request request = new Request.Builder()
                .url(HttpAddress.UPDATE_TICKET)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("update_fail ", "update_fail" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Log.e("update_success：", "update_success：" + response);
                String result = response.body().string();
                UpdateBean updateModel = JSON.parseObject(result, UpdateBean.class);
                String resultStr = updateModel.result;
                Log.e("update_success：", "update_success：" + resultStr + ",updateModel:" + (updateModel.items == null ? null : updateModel.items.fileName));
                if ("success".equals(resultStr)) {
                    // With entries left, removes those whose parameter name equals the fileName
                    // echoed back by the server; if the list is already empty, resets
                    // UpdateTicketActivity.IS_UPDATE, clears the list and deletes the image
                    // directory through FileUtils.
                    if (FileUtils.formlist.size() > 0) {
                        for (int i = 0; i < FileUtils.formlist.size(); i++) {
                            Log.e("update_success：", "update_success：" + i);
                            if (FileUtils.formlist.get(i).getParameterName().equals(updateModel.items.fileName)) {
                                FileUtils.formlist.remove(i);
                            }
                        }
                    } else {
                        UpdateTicketActivity.IS_UPDATE = "";
                        FileUtils.formlist.clear();
                        FileUtils.deleteDir();
                    }
                } else {
                    Log.e("update_faile", formFile.getParameterName());
                }

            }
        });
    }


    private void getHelp() {
        // Opens the "quadanix-db" database in write mode, creating it if needed; the DAO must be
        // ready before queryList or updateImag run.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "quadanix-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        updateImageBeanDao = daoSession.getUpdateImageDao();
    }

    /**
     * 将已上传的图片标记为完成
     */
    private void updateImag(String formPath) {
        Query<UpdateImageBean> query = updateImageBeanDao.queryBuilder()
                .where(UpdateImageBeanDao.Properties.FormPath.eq(formPath)).build();
        // A path may match several rows; only the first row returned is marked "end".
        List<UpdateImageBean> list = query.list();
        // These static greenDAO flags are set after the query has run, so they only turn on SQL
        // and value logging for queries built later.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        if (list.size() != 0) {
            UpdateImageBean update = list.get(0);
            update.setState("end");
            updateImageBeanDao.update(update);
        }
    }

    /**
     * 查询未上传完成的图片（最多10张），按时间排序，没有时返回null
     */
    private List<UpdateImageBean> queryList() {
        // The limit of ten is applied before sorting, so these are not necessarily the ten oldest
        // rows; the sort then orders them by time, oldest first.
        Query<UpdateImageBean> query = updateImageBeanDao.queryBuilder().where(UpdateImageBeanDao.Properties.State.notEq("end")).limit(10).build();
        List<UpdateImageBean> list = query.list();
        if (list.size() != 0) {
            Collections.sort(list, new Comparator<UpdateImageBean>() {
                @Override
                public int compare(UpdateImageBean lhs, UpdateImageBean rhs) {
                    return new Long(lhs.getTime()).compareTo(new Long(rhs.getTime()));
                }
            });
        } else {
            list = null;
        }
        return list;
    }

}
