/*
 * Tests the receipt and ticket screens of one order under Robolectric: photos come from the camera
 * or the album, and the receipt dialog takes an amount and a car number. UpdateService, started
 * from an AlarmManager schedule, uploads them, and server.store holds the receipts that screens
 * list, page and delete. The FileUtils lists, Bimp's selection, the IS_UPDATE flags and the
 * invoice array are static, so they are reset before each test. Helpers write a PNG where the
 * camera should, add one MediaStore image, and read results back through the greenDAO upload
 * table, shown dialogs, the latest popup and the next scheduled alarm.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.order.AlbumActivity;
import com.quadanix.activity.order.InvoiceActivity;
import com.quadanix.activity.order.InvoiceDetailsActivity;
import com.quadanix.activity.order.OrderDetailsActivity;
import com.quadanix.activity.order.UpdateImageActivity;
import com.quadanix.activity.order.UpdateTicketActivity;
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
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptTest extends BackendTest {
    /**
     * The order every test works on; its orders row and receipts rows in server.store are what the
     * assertions read.
     */
    static final String ORDER = "D20261217093000000006";
    Context app;
    /**
     * Opened lazily by rows() and kept for the rest of the test; one test inserts through it
     * directly after calling rows().
     */
    SQLiteDatabase db;

    @Before
    public void driverLoggedIn() {
        app = RuntimeEnvironment.getApplication();
        logIn("1001", "4");
        // These lists are static and outlive an activity, so photos from one test would otherwise
        // appear in the next.
        FileUtils.formlist.clear();
        FileUtils.photolist.clear();
        Bimp.tempSelectBitmap.clear();
        UpdateImageActivity.IS_UPDATE = "";
        UpdateTicketActivity.IS_UPDATE = "";
        UpdateTicketActivity.mInvoiceImgArr = null;
    }

    static byte[] png() {
        return png(40, 30);
    }

    /**
     * Encodes a blank bitmap of the given size as PNG bytes; the size matters only where scaling
     * is checked.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    static void png(File file) throws Exception {
        // Creates missing parent directories first, so paths under new folders in external storage
        // or the files dir can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png());
    }

    /** The shown dialog holding the view, the latest first. */
    static Dialog dialogWith(int id) {
        // Walks from the newest shown dialog back and skips dismissed ones; null means no showing
        // dialog holds that view, which tests assert after a cancelled camera.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    View popup(int id) {
        // The photo-source chooser is a popup window, so its buttons are found through the
        // application's latest popup rather than the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The camera answers the screen's capture with a photo written where it asked. */
    static void camera(Activity screen) throws Exception {
        camera(screen, Activity.RESULT_OK, png());
    }

    /** The camera answers the capture with this result code, the file where it asked holding this picture. */
    static void camera(Activity screen, int result, byte[] picture) throws Exception {
        // The screen must have started an image capture for result; the assertion fails if it
        // launched something else.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture is written even when the result is a cancel, so a file left in place cannot
        // count as a new photo.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), picture);
        // Answers with null data, so the screen has to find the photo at the path it gave.
        shadowOf(screen).receiveResult(capture, result, null);
    }

    /** The back key, pressed and let go. */
    static void back(Activity screen) {
        // Sends both the down and the up events of a real press, whichever one the screen reacts
        // to.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The device's gallery holds one picture. */
    static String gallery() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ticket.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts one image row and reads back the DATA path the provider assigns; a PNG is
        // written there so the album can load it, and the path is returned for comparison with
        // Bimp's selection.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            png(new File(cursor.getString(0)));
            return cursor.getString(0);
        }
    }

    /** Fills the receipt dialog: amount and car number, then sure. */
    static void receipt(String amount, String car) {
        // Uses the newest dialog holding the amount field and taps sure even with empty fields, so
        // validation is exercised.
        Dialog dialog = dialogWith(R.id.et_total);
        ((EditText) dialog.findViewById(R.id.et_total)).setText(amount);
        ((EditText) dialog.findViewById(R.id.et_carnumber1)).setText(car);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    static String cell(GridView grid, int position) {
        // Renders the cell freshly with no recycled view and drops line breaks, so the amount line
        // and the plate line compare as one string.
        return texts(grid.getAdapter().getView(position, null, grid)).replace("\n", "");
    }

    ActivityController<OrderDetailsActivity> details() throws Exception {
        // Status "3" is passed as given; the wait on the order number makes sure the order has
        // loaded before the ticket state is read.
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
        // Reuses one handle; a new DaoSession each call means rows are loaded from the database
        // rather than a session's cache, so states written by the service are seen.
        db = db != null ? db : new DaoMaster.DevOpenHelper(app, "quadanix-db", null).getWritableDatabase();
        return new DaoMaster(db).newSession().getUpdateImageDao().loadAll();
    }

    static JSONObject row(String table, String field, String value) {
        return server.store.find(table, field, value);
    }

    static byte[] get(String url) throws Exception {
        // toASCIIString percent-encodes the non-ASCII car plates in file names, which URL would
        // not accept as they are.
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A receipt of the order already on the stand-in, as orderUploadImg and orderImgUpload leave it. */
    static String uploaded(String name) {
        // Adds an uploaded receipt with its PNG kept under ORDER/name on the server and points the
        // order's img at it, so the order reads as already having receipts.
        JSONObject receipt = new JSONObject();
        receipt.put("orderId", ORDER);
        receipt.put("name", name);
        receipt.put("state", "uploaded");
        receipt.put("url", server.keepFile(ORDER + "/" + name, png()));
        server.store.table("receipts").add(receipt);
        row("orders", "orderId", ORDER).put("img", receipt.getString("url"));
        return receipt.getString("url");
    }

    static List<String> urls() {
        // Receipt URLs in table order; tests compare this with the expected list after a delete.
        return server.store.table("receipts").stream().map(r -> ((JSONObject) r).getString("url")).collect(Collectors.toList());
    }

    /** Opens the pager the screen started last (count and page as given) and confirms deleting its page. */
    InvoiceDetailsActivity deleteInPager(Activity screen, int count, int page) {
        // Checks page count and current page before tapping delete, so the intended picture is
        // removed; the confirm button is on the latest dialog.
        InvoiceDetailsActivity pager = Robolectric.buildActivity(InvoiceDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.quadanix_invoice_viewpager);
        assertEquals(count, pages.getAdapter().getCount());
        assertEquals(page, pages.getCurrentItem());
        pager.findViewById(R.id.iv_phone_user).performClick();
        assertEquals(app.getString(R.string.delete_ticket_tip), tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        return pager;
    }

    Intent ticket(String tag) {
        // The tag chooses between taking photos ("update") and viewing them ("check").
        return new Intent(app, UpdateTicketActivity.class).putExtra("orderId", ORDER).putExtra("tag", tag);
    }

    void takeInto(Activity screen, int slot) throws Exception {
        // Tap on a slot, camera in the chooser, then the camera's answer with a fresh PNG.
        screen.findViewById(slot).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen);
    }

    ShadowAlarmManager.ScheduledAlarm polling() {
        // Null when nothing is scheduled, which the no-photo test asserts.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void photosFromCameraAndAlbumAreUploadedInTheBackground() throws Exception {
        ActivityController<OrderDetailsActivity> details = details();
        // Before any upload the order shows the unupdated state.
        assertEquals(app.getString(R.string.unupdate), ticketState(details));
        details.get().findViewById(R.id.order_detail_ticket_layout).performClick();
        Intent next = shadowOf(details.get()).getNextStartedActivity();
        // The ticket row opens the receipt grid in update mode.
        assertEquals("update", next.getStringExtra("tag"));
        ActivityController<UpdateImageActivity> controller = Robolectric.buildActivity(UpdateImageActivity.class, next).setup();
        UpdateImageActivity screen = controller.get();
        GridView grid = (GridView) screen.findViewById(R.id.gv_gridView);

        // Position 0 is the adding cell while the grid is empty; tapping it opens the receipt
        // dialog.
        grid.performItemClick(null, 0, 0);
        Dialog dialog = dialogWith(R.id.et_total);
        AutoCompleteTextView car = (AutoCompleteTextView) dialog.findViewById(R.id.et_carnumber1);
        // Car suggestions load asynchronously; item 1 is the second plate offered.
        await(() -> car.getAdapter() != null);
        assertEquals("鄂B67890", car.getAdapter().getItem(1));
        dialog.findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen);
        receipt("120.5", "鄂A12345");
        // Two cells: the new receipt at 0 and the adding cell after it.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("金额：120.5车牌号：鄂A12345", cell(grid, 0));

        grid.performItemClick(null, 1, 1);
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_Photo).performClick();
        String picture = gallery();
        // Builds the album the screen started, picks its one image, and confirms; the choice lands
        // in Bimp.tempSelectBitmap.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((GridView) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
        album.findViewById(R.id.ok_button).performClick();
        assertEquals(picture, Bimp.tempSelectBitmap.get(0).getImagePath());
        // Pause and resume bring the album's selection into the open dialog before it is filled.
        controller.pause().resume();
        receipt("80.", "");
        // "80." is shown as "80.00", and an empty plate as "0000".
        assertEquals("金额：80.00车牌号：0000", cell(grid, 1));

        screen.findViewById(R.id.btn_title_update).performClick();
        // Tapping upload stores one row per photo locally and registers each receipt on the server
        // as waiting.
        await(() -> app.getString(R.string.updating_ticket).equals(tip()));
        List<UpdateImageBean> rows = rows();
        assertEquals(2, rows.size());
        // File names end in _amount_plate.png, the same pattern uploaded() uses for receipts
        // already sent.
        assertTrue(rows.get(0).getName().endsWith("_120.5_鄂A12345.png"));
        assertEquals("waiting", row("receipts", "name", rows.get(1).getName()).getString("state"));

        ShadowAlarmManager.ScheduledAlarm alarm = polling();
        // Polling repeats every 10000 ms; the service is started by hand with the alarm's saved
        // intent, since the clock is not advanced.
        assertEquals(10000, alarm.getIntervalMs());
        Robolectric.buildService(UpdateService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // rows() is read afresh on each poll until the service marks both rows end.
        await(() -> "end".equals(rows().get(0).getState()) && "end".equals(rows().get(1).getState()));
        for (UpdateImageBean row : rows) {
            String url = row("receipts", "name", row.getName()).getString("url");
            // Each server file must match its local file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(row.getFormPath()).toPath()), get(url));
        }
        assertEquals("2", row("orders", "orderId", ORDER).getString("imgNum"));

        // Dismissing the tip finishes the upload screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
        assertTrue(screen.isFinishing());
        details.pause().resume();
        // The resumed details screen shows updating; only a newly built one shows update_finish.
        await(() -> app.getString(R.string.updating).equals(ticketState(details)));
        details.pause().stop().destroy();
        ActivityController<OrderDetailsActivity> done = details();
        assertEquals(app.getString(R.string.update_finish), ticketState(done));

        // Check mode pages each uploaded receipt once.
        done.get().findViewById(R.id.rl_ticket_cheek_layout).performClick();
        UpdateImageActivity check = Robolectric.buildActivity(UpdateImageActivity.class, shadowOf(done.get()).getNextStartedActivity()).setup().get();
        GridView checked = (GridView) check.findViewById(R.id.gv_gridView);
        // Three cells for two receipts, while the pager opened from cell 0 holds only two pages,
        // so the extra cell is not paged.
        await(() -> checked.getAdapter().getCount() == 3);
        checked.performItemClick(null, 0, 0);
        InvoiceDetailsActivity pager = Robolectric.buildActivity(InvoiceDetailsActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.quadanix_invoice_viewpager)).getAdapter().getCount());
    }

    @Test
    public void anUploadTheServerRefusesLeavesItsRowToSend_withoutACrash() throws Exception {
        // The photo is on the server already (the reply to its first upload was lost), its row still waits.
        File photo = new File(app.getFilesDir(), "ticket.png");
        png(photo);
        uploaded(photo.getName());
        // Opens the database so the row can be inserted before the service runs.
        rows();
        // A row still in state start, pointing at a file the server already holds.
        new DaoMaster(db).newSession().getUpdateImageDao().insert(new UpdateImageBean(null, ORDER, "start", photo.getPath(), photo.getName(), 0));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The service works off the test thread, so crashes are collected instead of ending the
        // run; the previous handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
            // Waits for whichever comes first: a crash, or a log under that tag mentioning fail.
            await(() -> !crashes.isEmpty() || ShadowLog.getLogsForTag("update_success：").stream().anyMatch(log -> log.msg.contains("fail")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing as text puts any crash in the failure message.
        assertEquals("[]", crashes.toString());
        // The row stays at start, so a later poll sends it again.
        assertEquals("start", rows().get(0).getState());
    }

    @Test
    public void nothingIsAddedWithoutPictureAndAmount_norFromACancelledCamera_norUploadedWithoutPhotos() throws Exception {
        Intent intent = new Intent(app, UpdateImageActivity.class).putExtra("tag", "update").putExtra("orderId", ORDER);
        UpdateImageActivity screen = Robolectric.buildActivity(UpdateImageActivity.class, intent).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gv_gridView);
        grid.performItemClick(null, 0, 0);
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen, Activity.RESULT_CANCELED, png()); // an earlier photo is still in the camera's file
        // A cancelled capture leaves no receipt dialog open, even though a file sits at the camera
        // path.
        assertNull(dialogWith(R.id.et_total));
        grid.performItemClick(null, 0, 0);
        // An amount without a picture adds nothing, and neither does the picture with an empty
        // amount below, so only the adding cell remains.
        receipt("100", "鄂A12345");
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen);
        receipt("", "鄂A12345");
        assertEquals(1, grid.getAdapter().getCount());

        // The dialog still open is dismissed before upload is tapped.
        dialogWith(R.id.et_total).dismiss();
        screen.findViewById(R.id.btn_title_update).performClick();
        assertEquals(" 没有选择小票", tip());
        // A second tap gives the same tip; no receipt reaches the server and no polling is
        // scheduled.
        screen.findViewById(R.id.btn_title_update).performClick();
        assertEquals(" 没有选择小票", tip());
        assertTrue(urls().isEmpty());
        assertNull(polling());
    }

    @Test
    public void uploadCanBeTappedAgainAfterNoNetworkOrADroppedOne() throws Exception {
        Intent intent = new Intent(app, UpdateImageActivity.class).putExtra("tag", "update").putExtra("orderId", ORDER);
        UpdateImageActivity screen = Robolectric.buildActivity(UpdateImageActivity.class, intent).setup().get();
        ((GridView) screen.findViewById(R.id.gv_gridView)).performItemClick(null, 0, 0);
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen);
        receipt("100", "鄂A12345");

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // With no active network the tap stops at the connect tip before any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_title_update).performClick();
        assertTrue(tipShows("请先连接网络"));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Under UNREACHABLE the tap ends in the network error tip.
        through(UNREACHABLE, () -> {
            screen.findViewById(R.id.btn_title_update).performClick();
            await(() -> tipShows(app.getString(R.string.net_error)));
            return null;
        });
        // A third tap still starts the upload, so neither failure left the button blocked, and one
        // local row results.
        screen.findViewById(R.id.btn_title_update).performClick();
        await(() -> tipShows(app.getString(R.string.updating_ticket)));
        assertEquals(1, rows().size());
    }

    @Test
    public void checkModeListsTheOrdersReceipts_oneIsDeletedOnTheServer() throws Exception {
        // These names carry amount and plate; check mode shows "80" as written, unlike the "80.00"
        // the dialog produces.
        String first = uploaded("1797000000001_120.5_鄂A12345.png");
        uploaded("1797000000002_80_0000.png");
        ActivityController<OrderDetailsActivity> details = details();
        assertEquals(app.getString(R.string.update_finish), ticketState(details));
        details.get().findViewById(R.id.rl_ticket_cheek_layout).performClick();
        ActivityController<UpdateImageActivity> controller = Robolectric.buildActivity(UpdateImageActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.gv_gridView);
        // Three cells for two receipts, as in the upload test.
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("金额：120.5车牌号：鄂A12345", cell(grid, 0));
        assertEquals("金额：80车牌号：0000", cell(grid, 1));

        grid.performItemClick(null, 1, 1);
        // Cell 1 opens the pager on page 1 of 2, and that receipt is deleted.
        InvoiceDetailsActivity pager = deleteInPager(controller.get(), 2, 1);
        await(pager::isFinishing);
        // Only the first URL remains, and the order's imgNum drops to 1.
        assertEquals(Arrays.asList(first), urls());
        assertEquals("1", row("orders", "orderId", ORDER).getString("imgNum"));
        // Resuming reloads the grid: one receipt plus the extra cell.
        controller.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("金额：120.5车牌号：鄂A12345", cell(grid, 0));
    }

    @Test
    public void invoiceGridPagesTheReceipts_theChosenOneIsDeleted() throws Exception {
        String first = uploaded("1797000000001_120.5_鄂A12345.png");
        uploaded("1797000000002_80_0000.png");
        InvoiceActivity screen = Robolectric.buildActivity(InvoiceActivity.class,
                new Intent(app, InvoiceActivity.class).putExtra("orderId", ORDER)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.quadanix_invoice_gridview);
        await(() -> grid.getAdapter() != null);
        // The invoice grid has exactly one cell per receipt, with no extra cell.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        InvoiceDetailsActivity pager = deleteInPager(screen, 2, 1);
        await(pager::isFinishing);
        assertEquals(Arrays.asList(first), urls());
    }

    @Test
    public void ticketSlotsTakeShowAndDeletePhotos_aCancelledCameraAddsNone_uploadStartsThePolling() throws Exception {
        ActivityController<UpdateTicketActivity> controller = Robolectric.buildActivity(UpdateTicketActivity.class, ticket("update")).setup();
        UpdateTicketActivity screen = controller.get();
        takeInto(screen, R.id.activity_update_one_imag);
        takeInto(screen, R.id.activity_update_two_imag);
        // Each slot's photo is named after the slot, so the second is two.png.
        assertEquals("two.png", FileUtils.formlist.get(1).getFilname());
        // The third slot shows once two photos are taken.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_update_three_imag).getVisibility());
        screen.findViewById(R.id.activity_update_three_imag).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen, Activity.RESULT_CANCELED, png());
        // The cancelled capture adds nothing and leaves the third slot without a drawable.
        assertEquals(2, FileUtils.formlist.size());
        assertNull(((ImageView) screen.findViewById(R.id.activity_update_three_imag)).getDrawable());

        screen.findViewById(R.id.activity_update_one_imag).performClick();
        // Slot one opens the pager on page 0 of 2; the delete finishes the pager at once, with no
        // wait.
        assertTrue(deleteInPager(screen, 2, 0).isFinishing());
        controller.pause().resume();
        // After resume the remaining two.png moves to index 0 and the third slot hides again.
        assertEquals(1, FileUtils.formlist.size());
        assertEquals("two.png", FileUtils.formlist.get(0).getFilname());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.activity_update_three_imag).getVisibility());

        screen.findViewById(R.id.btn_title_update).performClick();
        assertEquals(app.getString(R.string.updating_ticket), tip());
        // Upload sets is_click to "1" and schedules polling every 1000 ms with an intent naming
        // the order.
        assertEquals("1", SharedUtils.getInstance(app).getString("is_click", ""));
        assertEquals(1000, polling().getIntervalMs());
        assertEquals(ORDER, shadowOf(polling().operation).getSavedIntent().getStringExtra("orderId"));
    }

    @Test
    public void ticketCheckShowsServerReceiptsThenUnsentPhotos_anUnsentOneIsDeletedLocally() throws Exception {
        String url = uploaded("1797000000001_120.5_鄂A12345.png");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // A PNG is written at the camera path and saved through saveBitmap as slot one's photo, so
        // it is unsent and local only.
        png(photo);
        FileUtils.saveBitmap(BitmapFactory.decodeFile(photo.getPath()), "one", ORDER);
        ActivityController<UpdateTicketActivity> controller = Robolectric.buildActivity(UpdateTicketActivity.class, ticket("check")).setup();
        UpdateTicketActivity screen = controller.get();
        // The server receipt comes first in photolist, then the unsent photo.
        await(() -> FileUtils.photolist.size() == 2);
        assertEquals(url, FileUtils.photolist.get(0).imagePath);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_update_three_imag).getVisibility());

        screen.findViewById(R.id.activity_update_two_imag).performClick();
        // Slot two opens page 1 of 2, the local photo; deleting it empties formlist and leaves the
        // server's URLs untouched.
        assertTrue(deleteInPager(screen, 2, 1).isFinishing());
        assertTrue(FileUtils.formlist.isEmpty());
        assertEquals(Arrays.asList(url), urls());
        controller.pause().resume();
        // After resume the third slot hides and photolist is down to the server receipt.
        await(() -> screen.findViewById(R.id.activity_update_three_imag).getVisibility() == View.INVISIBLE);
        assertEquals(1, FileUtils.photolist.size());
    }

    @Test
    public void backWithUnsentPhotosAsksFirst_onBothReceiptScreens() throws Exception {
        UpdateTicketActivity ticket = Robolectric.buildActivity(UpdateTicketActivity.class, ticket("update")).setup().get();
        takeInto(ticket, R.id.activity_update_one_imag);
        back(ticket);
        // Back with an unsent photo shows the warning tip and keeps the screen open.
        assertTrue(tipShows(app.getString(R.string.update_ticket_no)));
        assertFalse(ticket.isFinishing());
        ticket.getTipDialog().dismiss();
        // The title's back button asks as well; only confirming finishes the screen and clears
        // formlist.
        ticket.findViewById(R.id.iv_back).performClick();
        assertFalse(ticket.isFinishing());
        dialogWith(R.id.dialog_tip_know_btn).findViewById(R.id.dialog_tip_know_btn).performClick();
        assertTrue(ticket.isFinishing());
        assertTrue(FileUtils.formlist.isEmpty());

        Intent intent = new Intent(app, UpdateImageActivity.class).putExtra("tag", "update").putExtra("orderId", ORDER);
        UpdateImageActivity receipts = Robolectric.buildActivity(UpdateImageActivity.class, intent).setup().get();
        ((GridView) receipts.findViewById(R.id.gv_gridView)).performItemClick(null, 0, 0);
        dialogWith(R.id.et_total).findViewById(R.id.imageView).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(receipts);
        receipt("100", "鄂A12345");
        // The receipt grid screen asks the same way before leaving.
        back(receipts);
        assertTrue(tipShows(app.getString(R.string.update_ticket_no)));
        assertFalse(receipts.isFinishing());
        dialogWith(R.id.dialog_tip_know_btn).findViewById(R.id.dialog_tip_know_btn).performClick();
        assertTrue(receipts.isFinishing());
        assertTrue(FileUtils.formlist.isEmpty());
    }

    @Test
    public void receiptListsTellADroppedNetwork_theTicketSlotsStillWork() throws Exception {
        through(UNREACHABLE, () -> {
            InvoiceActivity invoices = Robolectric.buildActivity(InvoiceActivity.class,
                    new Intent(app, InvoiceActivity.class).putExtra("orderId", ORDER)).setup().get();
            // The invoice list reports the network error; its tip is dismissed before the next
            // screen.
            await(() -> tipShows(app.getString(R.string.net_error)));
            invoices.getTipDialog().dismiss();

            UpdateTicketActivity screen = Robolectric.buildActivity(UpdateTicketActivity.class, ticket("check")).setup().get();
            // Ticket check mode reports the error too, yet all three slots still take photos.
            await(() -> tipShows(app.getString(R.string.net_error)));
            screen.getTipDialog().dismiss();
            takeInto(screen, R.id.activity_update_one_imag);
            takeInto(screen, R.id.activity_update_two_imag);
            screen.findViewById(R.id.activity_update_three_imag).performClick();
            popup(R.id.item_popupwindows_camera).performClick();
            camera(screen);
            assertEquals(3, FileUtils.formlist.size());
            return null;
        });
    }

    /** The system stops the screen and, its process gone, starts it again from the state it saved. */
    ActivityController<UpdateTicketActivity> killedAndBack(ActivityController<UpdateTicketActivity> controller) {
        Bundle state = new Bundle();
        // Saves state after stop, the order the system follows before killing a process.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Parcelling the bundle measures what the system must hold; a photo kept in the state
        // would push it past 100,000 bytes, and the message reports the size.
        assertTrue("saved state of " + parcel.dataSize() + " bytes", parcel.dataSize() < 100_000);
        parcel.recycle();
        // Clearing the static lists is what losing the process does to them, so whatever returns
        // comes from the saved state or from disk.
        FileUtils.formlist.clear();
        FileUtils.photolist.clear();
        return Robolectric.buildActivity(UpdateTicketActivity.class, ticket("update")).setup(state);
    }

    @Test
    public void ticketScreenComesBackAfterItsProcessIsKilled_itsSavedStateHoldsNoPhoto() throws Exception {
        ActivityController<UpdateTicketActivity> controller = Robolectric.buildActivity(UpdateTicketActivity.class, ticket("update")).setup();
        controller.get().findViewById(R.id.activity_update_one_imag).performClick();
        popup(R.id.item_popupwindows_Photo).performClick();
        gallery();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((GridView) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
        album.findViewById(R.id.ok_button).performClick();
        // Resume brings the album pick into formlist.
        controller.pause().resume();
        assertEquals(1, FileUtils.formlist.size());

        controller = killedAndBack(controller);
        // The photo is back after the restart although the list was cleared.
        assertEquals(1, FileUtils.formlist.size());
        UpdateTicketActivity screen = controller.get();
        screen.findViewById(R.id.activity_update_two_imag).performClick();
        popup(R.id.item_popupwindows_camera).performClick();
        camera(screen, Activity.RESULT_OK, png(1000, 1000));
        // A 1000×1000 photo is shown 500 wide, so the slot displays it at half size.
        assertEquals(500, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.activity_update_two_imag)).getDrawable()).getBitmap().getWidth());

        screen = killedAndBack(controller).get();
        // After a second restart both photos return and the slot still shows the 500-wide bitmap.
        assertEquals(2, FileUtils.formlist.size());
        assertEquals(500, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.activity_update_two_imag)).getDrawable()).getBitmap().getWidth());
    }
}
