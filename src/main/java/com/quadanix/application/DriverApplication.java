/*
 * Sets up process-wide state when the app starts. It opens the SQLite database through greenDAO,
 * keeps the OrderDetail DAO in a static field, and registers FloatReceiver for the
 * active-screen-count broadcast. Static fields also carry the Bluetooth connection state, the
 * current car number and the three reply queues that Utils.compare drains together. Activities
 * added through addActivity are finished as a group by clear, and exit finishes them and then
 * kills the process.
 */
package com.quadanix.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.quadanix.bluetooth.model.BluetoothService;
import com.quadanix.bluetooth.utils.QueueImpl;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.greendao.OrderDetailDao;
import com.quadanix.view.FloatReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.dao.query.Query;

/**
 * 全局Application：Activity管理、数据库、蓝牙连接状态
 */
public class DriverApplication extends Application {

    /**
     * Set in onCreate. getInstance returns null before the application has been created.
     */
    private static DriverApplication instance;

    /** 打开的Activity */
    private List<Activity> activityList = new LinkedList<Activity>();

    /** 蓝牙指令记录 */
    public static OrderDetailDao orderDetailDao;

    /** 蓝牙是否已连接加油机 */
    public static boolean isConnection = false;
    public static BluetoothGattCharacteristic writeCharacteristic;
    public static BluetoothGattCharacteristic notifyCharacteristic;

    /** 当前订单的车牌号 */
    public static String carNumber;

    /** 包头、中间、包尾消息队列 */
    public static QueueImpl<String> queueHead = new QueueImpl<String>();
    /**
     * Utils.compare takes one entry from each of the three queues per message, so the three queues
     * must be filled in step.
     */
    public static QueueImpl<String> queueMiddle = new QueueImpl<String>();
    public static QueueImpl<String> queueLast = new QueueImpl<String>();

    /**
     * Has one value. serviceType stays null until some code assigns it.
     */
    public enum SERVICE_TYPE {
        TYPE_USR_DEBUG
    }

    public static SERVICE_TYPE serviceType;

    /**
     * The setters store the caller's list itself, so later changes made by the caller show through
     * the getters.
     */
    private List<BluetoothService> services = new ArrayList<BluetoothService>();
    private List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
    private BluetoothGattCharacteristic characteristic;

    public static DriverApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored order details do not survive a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "quadanix-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        // Assigned before any activity starts, because Application.onCreate runs first.
        // queryOrderDetail relies on this field being set.
        orderDetailDao = daoSession.getOrderDetailDao();
        // 悬浮按钮：BaseActivity 广播前台界面数
        IntentFilter filter = new IntentFilter("com.liang.lib.ACTIVE_NUMBER");
        // The flag argument exists from API 33 on. Passing RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new FloatReceiver(), filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new FloatReceiver(), filter);
        }
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有打开的Activity
     */
    public void clear() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Emptied after the loop, so finished activities are no longer referenced and a second
        // clear does nothing.
        activityList.clear();
    }

    /**
     * 退出应用
     */
    public void exit() {
        clear();
        // Ends the process right after the finish calls, without waiting for the activities to be
        // destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 按流水号查找发出的指令记录，没有时返回null
     */
    public OrderDetail queryOrderDetail(String orderNo) {
        OrderDetail orderDetail = null;
        Query<OrderDetail> query = orderDetailDao.queryBuilder().where(OrderDetailDao.Properties.OrderNo.eq(orderNo)).build();
        List<OrderDetail> list = query.list();
        // When several records share one order number, the first one the query lists is returned.
        // When there are none, null is returned.
        if (list.size() != 0) {
            orderDetail = list.get(0);
        }
        return orderDetail;
    }

    public List<BluetoothService> getServices() {
        return services;
    }

    public void setServices(List<BluetoothService> services) {
        this.services = services;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<BluetoothGattCharacteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }
}
