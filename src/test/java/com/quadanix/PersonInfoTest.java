/*
 * Tests the personal-info screen for driver 1001. An avatar chosen from the album or taken with
 * the camera and cropped is uploaded to the backend, saved to a local file and shown again on the
 * reopened screen and the user tab. A refused token makes the change fail. The nickname is edited
 * through ReplaceNickActivity, with blank input refused, and ends up in the backend, the prefs and
 * the screen. The password row opens the reset screen. An empty user level blocks both edits.
 * Screens started for a result are built by hand, and their results are fed back with
 * receiveResult.
 */
package com.quadanix;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.NavActivity;
import com.quadanix.activity.PersonInfoActivity;
import com.quadanix.activity.ReplaceNickActivity;
import com.quadanix.activity.order.AlbumActivity;
import com.quadanix.utils.photo.Bimp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.quadanix.HomeTabsTest.know;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoTest extends BackendTest {
    /** The device's pictures as MediaStore lists them: one picture. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the test before the provider is created; every query answers one row whose DATA
         * column is this path, whatever the uri or filter.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private static PersonInfoActivity person() {
        return Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
    }

    /** Opens the avatar popup, taps one of its choices and returns the screen asked for a result. */
    private static IntentForResult choose(PersonInfoActivity person, int id) {
        person.findViewById(R.id.sevalo_person_info_header_rl).performClick();
        // The avatar row opens a popup window rather than an activity, so the choice is clicked
        // inside the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // Takes the next activity started for a result from the screen's shadow; the caller checks
        // its target and request code.
        return shadowOf(person).getNextStartedActivityForResult();
    }

    @Test
    public void avatarFromAlbumOrCameraIsUploadedAndKept() throws Exception {
        logIn("1001", "4");
        // Writes a real 60 × 60 PNG on external storage, so the album and the upload have
        // decodable bytes.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photos.path = photo.getPath();
        // Registered under the "media" authority, so MediaStore image queries made by the album
        // reach Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
        PersonInfoActivity person = person();
        File avatar = new File(person.getFilesDir(), "sevalo.jpeg");

        IntentForResult album = choose(person, R.id.sevalo_pop_photos);
        // The album is started with request code 7; component and code are checked together in one
        // string.
        assertEquals(AlbumActivity.class.getName() + " 7", album.intent.getComponent().getClassName() + " " + album.requestCode);
        AlbumActivity pick = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        ((GridView) pick.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
        pick.findViewById(R.id.ok_button).performClick();
        // The album's result code and intent are handed back to the person screen as if it had
        // returned.
        shadowOf(person).receiveResult(album.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Bimp.tempSelectBitmap is a static list the album selection fills; it is cleared so this
        // pick does not carry into later steps or tests.
        Bimp.tempSelectBitmap.clear();
        await(() -> ShadowDialog.getLatestDialog() != null && "修改成功".equals(tip()));
        JSONObject img = server.store.find("headImgs", "tankerId", "1001");
        // The upload is stored as header.png with type 1 and non-empty bytes, and the driver's img
        // path points at headImg/1001/header.png.
        assertEquals("header.png 1", img.getString("fileName") + " " + img.getString("type"));
        assertTrue(img.getBytes("bytes").length > 0);
        assertEquals("headImg/1001/header.png", server.store.find("drivers", "id", "1001").getString("img"));
        assertTrue(avatar.length() > 0);

        // The upload rows and the local file are removed first, so the later checks can only pass
        // through a new camera upload.
        server.store.table("headImgs").clear();
        avatar.delete();
        IntentForResult camera = choose(person, R.id.sevalo_pop_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera by copying the test picture to the output uri the capture intent asked
        // for.
        Files.copy(photo.toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(person).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // A successful capture starts the crop action next, and only the crop's OK result starts
        // the upload.
        IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> server.store.find("headImgs", "tankerId", "1001") != null);
        assertTrue(avatar.length() > 0);

        // Shown again from the saved file: on a reopened screen and on the user tab.
        int width = BitmapFactory.decodeFile(avatar.getPath()).getWidth();
        // The reopened screen and the user tab must both show a bitmap as wide as the decoded
        // saved file.
        assertEquals(width, ((BitmapDrawable) ((ImageView) person().findViewById(R.id.sevalo_person_info_header)).getDrawable()).getBitmap().getWidth());
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.findViewById(R.id.rb_user).performClick();
        await(() -> nav.findViewById(R.id.iv_login_head) != null);
        assertEquals(width, ((BitmapDrawable) ((ImageView) nav.findViewById(R.id.iv_login_head)).getDrawable()).getBitmap().getWidth());

        // Refused (the token ended elsewhere): the reply has no items, and the screen says the change failed.
        SharedUtils.getInstance(person).putString("token", "ended");
        // Delivering the crop result again repeats the upload with the ended token.
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> tipShows("修改失败"));
    }

    @Test
    public void nicknameIsChangedAndShownBack_passwordOpensForgetPass_emptyLevelCannotEdit() throws Exception {
        logIn("1001", "4");
        SharedUtils.getInstance(RuntimeEnvironment.getApplication()).putString("nick", "张师傅");
        PersonInfoActivity person = person();
        person.findViewById(R.id.sevalo_person_info_nick).performClick();
        IntentForResult nick = shadowOf(person).getNextStartedActivityForResult();
        // The current nickname from prefs is passed in the "nick" extra with request code 5.
        assertEquals("张师傅 5", nick.intent.getStringExtra("nick") + " " + nick.requestCode);
        ReplaceNickActivity replace = Robolectric.buildActivity(ReplaceNickActivity.class, nick.intent).setup().get();
        EditText field = (EditText) replace.findViewById(R.id.sevalo_replace_nick_et);
        // A nickname of only a space is refused with the enter-nickname tip, so whitespace is
        // treated as empty.
        field.setText(" ");
        replace.findViewById(R.id.sevalo_replace_nick_commit).performClick();
        assertEquals("请输入昵称", tip());
        field.setText("王师傅");
        replace.findViewById(R.id.sevalo_replace_nick_commit).performClick();
        await(() -> "昵称修改成功".equals(tip()));
        know();
        // Feeding back the editor's result updates the nickname label; the backend tankerName and
        // the "nick" pref are also checked.
        shadowOf(person).receiveResult(nick.intent, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        assertEquals("王师傅", ((TextView) person.findViewById(R.id.sevalo_person_not_order_tv)).getText().toString());
        assertEquals("王师傅", server.store.find("drivers", "id", "1001").getString("tankerName"));
        assertEquals("王师傅", SharedUtils.getInstance(person).getString("nick", null));

        person.findViewById(R.id.sevalo_person_replace_pwd).performClick();
        Intent pwd = shadowOf(person).getNextStartedActivityForResult().intent;
        // The password row opens the reset screen titled for changing the password.
        assertEquals(ForgetPassActivity.class.getName() + " 修改密码", pwd.getComponent().getClassName() + " " + pwd.getStringExtra("title"));

        SharedUtils.getInstance(person).putString("user_level", "");
        PersonInfoActivity blocked = person();
        blocked.findViewById(R.id.sevalo_person_info_header_rl).performClick();
        assertEquals("头像不可修改", tip());
        blocked.findViewById(R.id.sevalo_person_info_nick).performClick();
        assertEquals("昵称不可修改", tip());
        // Neither blocked tap starts any screen, only a tip.
        assertNull(shadowOf(blocked).getNextStartedActivityForResult());
    }
}
