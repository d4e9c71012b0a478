package com.quadanix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.order.AlbumActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.activity.order.UpdateImageActivity;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.UpdateImageBean;
import com.quadanix.service.UpdateService;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.utils.photo.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptTest extends BackendTest {
    static final String ORDER = "D20261217093000000006";
    Context app;
    SQLiteDatabase db;

    @Before
    public void driverLoggedIn() {
        app = RuntimeEnvironment.getApplication();
        SharedUtils.getInstance(app).putString("token", server.store.newToken("1001")).putString("tankerId", "1001")
                .putString("user_level", "4").putBoolean("isAutoLogin", true);
        FileUtils.formlist.clear();
        FileUtils.photolist.clear();
        Bimp.tempSelectBitmap.clear();
        UpdateImageActivity.IS_UPDATE = "";
    }

    static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The shown dialog holding the view, the latest first. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The camera answers the screen's capture with a photo written where it asked. */
    static void camera(Activity screen) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        png(new File(Environment.getExternalStorageDirectory(), "photo.png"));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The device's gallery holds one picture. */
    static String gallery() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ticket.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            png(new File(cursor.getString(0)));
            return cursor.getString(0);
        }
    }

    /** Fills the receipt dialog: amount and car number, then sure. */
    static void receipt(String amount, String car) {
        Dialog dialog = dialogWith(R.id.et_total);
        ((EditText) dialog.findViewById(R.id.et_total)).setText(amount);
        ((EditText) dialog.findViewById(R.id.et_carnumber1)).setText(car);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    static String cell(GridView grid, int position) {
        return texts(grid.getAdapter().getView(position, null, grid)).replace("\n", "");
    }

    ActivityController<OrderDetailsActivity> details() throws Exception {
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("OrderId", ORDER).putExtra("Status", "3");
        ActivityController<OrderDetailsActivity> details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        await(() -> ((TextView) details.get().findViewById(R.id.tv_order_num)).getText().length() > 0);
        return details;
    }

    static String ticketState(ActivityController<OrderDetailsActivity> details) {
        return ((TextView) details.get().findViewById(R.id.order_detail_ticket_tv)).getText().toString();
    }

    /** The upload rows of the app's database, read afresh. */
    List<UpdateImageBean> rows() {
        db = db != null ? db : new DaoMaster.DevOpenHelper(app, "quadanix-db", null).getWritableDatabase();
        return new DaoMaster(db).newSession().getUpdateImageDao().loadAll();
    }

    static JSONObject row(String table, String field, String value) {
        return server.store.find(table, field, value);
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void photosFromCameraAndAlbumAreUploadedInTheBackground() throws Exception {
        ActivityController<OrderDetailsActivity> details = details();
        assertEquals(app.getString(R.string.unupdate), ticketState(details));
        details.get().findViewById(R.id.order_detail_ticket_layout).performClick();
        Intent next = shadowOf(details.get()).getNextStartedActivity();
        assertEquals("update", next.getStringExtra("tag"));
        ActivityController<UpdateImageActivity> controller = Robolectric.buildActivity(UpdateImageActivity.class, next).setup();
        UpdateImageActivity screen = controller.get();
        GridView grid = (GridView) screen.findViewById(R.id.gv_gridView);

        grid.performItemClick(null, 0, 0);
        Dialog dialog = dialogWith(R.id.et_total);
        AutoCompleteTextView car = (AutoCompleteTextView) dialog.findViewById(R.id.et_carnumber1);
        await(() -> car.getAdapter() != null);
        assertEquals("鄂B67890", car.getAdapter().getItem(1));
        dialog.findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen);
        receipt("120.5", "鄂A12345");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("金额：120.5车牌号：鄂A12345", cell(grid, 0));

        grid.performItemClick(null, 1, 1);
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_Photo).performClick();
        String picture = gallery();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((GridView) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
        album.findViewById(R.id.ok_button).performClick();
        assertEquals(picture, Bimp.tempSelectBitmap.get(0).getImagePath());
        controller.pause().resume();
        receipt("80.", "");
        assertEquals("金额：80.00车牌号：0000", cell(grid, 1));

        screen.findViewById(R.id.btn_title_update).performClick();
        await(() -> app.getString(R.string.updating_ticket).equals(tip()));
        List<UpdateImageBean> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getName().endsWith("_120.5_鄂A12345.png"));
        assertEquals("waiting", row("receipts", "name", rows.get(1).getName()).getString("state"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        Robolectric.buildService(UpdateService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        await(() -> "end".equals(rows().get(0).getState()) && "end".equals(rows().get(1).getState()));
        for (UpdateImageBean row : rows) {
            String url = row("receipts", "name", row.getName()).getString("url");
            assertArrayEquals(Files.readAllBytes(new File(row.getFormPath()).toPath()), get(url));
        }
        assertEquals("2", row("orders", "orderId", ORDER).getString("imgNum"));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        assertTrue(screen.isFinishing());
        details.pause().resume();
        await(() -> app.getString(R.string.updating).equals(ticketState(details)));
        details.pause().stop().destroy();
        assertEquals(app.getString(R.string.update_finish), ticketState(details()));
    }
}
