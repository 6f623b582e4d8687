package com.cyvonia.aqfp.android.phone.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.ImageProcessingActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.NewPhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.video.maker2.CameraActivity;
import com.cyvonia.aqfp.android.phone.base.video.maker2.instance.VideoMaker2Activity;
import com.cyvonia.aqfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.MoreActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import standin.StandInServer;

/**
 * The media screens of base/ (avatar, image browser, album, video, upload and download,
 * calendar reminder) driven from the app's start against the stand-in server. The camera, the
 * gallery, the media store and the calendar are devices: the test plays them through
 * Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    // ---- the device's part

    /** A photo of one colour in the phone's media store, in a folder; returns its content uri. */
    static Uri photo(String name, int color, String folder) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        File f = new File(path(uri));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), png(color));
        return uri;
    }

    /** The file the media store keeps a photo in. */
    static String path(Uri uri) {
        try (Cursor c = Host.app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /** A picture of one colour as PNG bytes. */
    static byte[] png(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A photo the app already keeps in its image folder (taken and compressed earlier). */
    static File ownPicture(String name, int color) throws Exception {
        File f = new File(FileUtils.getPicPath(name));
        Files.write(f.toPath(), png(color));
        return f;
    }

    /**
     * A file another phone of the same user put on the server earlier (PutUrl, then PUT of the
     * bytes); returns its file id.
     */
    static String onServer(Activity signedIn, byte[] bytes, int type) throws Exception {
        String device = signedIn.getSharedPreferences("sp_identity", 0).getString("device_id", "");
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address()
                + "/mobile/file/puturl?verifycontent=" + device).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("md5", "").put("size", bytes.length).put("type", type)
                .toString().getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        HttpURLConnection put = (HttpURLConnection) new URL(r.getString("url")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(bytes);
        assertEquals(200, put.getResponseCode());
        return r.getString("fileid");
    }

    /**
     * A finger drags the view from right to left (next page), then the scroll settles (the
     * display's frames: the clock moves on and the view computes its scroll, as drawing does).
     */
    static void swipeLeft(View v) {
        float w = v.getWidth();
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, MotionEvent.ACTION_MOVE, w * (0.8f - k * 0.07f), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    static FileBean bean(String id, String path, int type) {
        FileBean b = new FileBean();
        b.setId(id);
        b.setPath(path);
        b.setType(type);
        return b;
    }

    /** The image browser as the photo grids of the editors open it (PhotoUtil, request 3001). */
    static PhotoFilterActivity browse(Host host, Activity from, ArrayList<FileBean> list, boolean canDelete) {
        Intent i = new Intent(from, PhotoFilterActivity.class);
        i.putExtra("image_index", 0);
        i.putExtra("is_self_can_del", canDelete);
        i.putExtra("function", 1);
        i.putExtra("image_urls", list);
        from.startActivityForResult(i, 3001);
        host.settle(300, 3000);
        assertTrue(Host.describe(host.current()), host.current() instanceof PhotoFilterActivity);
        return (PhotoFilterActivity) host.current();
    }

    /** The page the browser shows (the pager's child at its scroll position). */
    static View page(PhotoFilterActivity browser) {
        ViewPager pager = browser.findViewById(R.id.pager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            View child = pager.getChildAt(k);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.photo_filter_title_text)).getText().toString();
    }

    /**
     * Hands a finished activity's result back to the one that started it, as the system does. A
     * tab's activity gets it through its group, under the tab's id (Robolectric records no id for
     * a child's start, so it is passed here as the system would).
     */
    static void deliver(Activity starter, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        int resultCode = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        if (!(starter instanceof ActivityGroup)) {
            shadowOf(starter).receiveResult(finished.getIntent(), resultCode, data);
            return;
        }
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(starter).getNextStartedActivityForResult();
        } while (!started.intent.filterEquals(finished.getIntent()));
        String tab = ((ActivityGroup) starter).getLocalActivityManager().getCurrentId();
        ReflectionHelpers.callInstanceMethod(Activity.class, starter, "dispatchActivityResult",
                ClassParameter.from(String.class, tab), ClassParameter.from(int.class, started.requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    static int centerColor(ImageView v) {
        Drawable d = v.getDrawable();
        assertTrue(String.valueOf(d), d instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** Starts the app again from its launcher, as after the process has ended. */
    static FPActivity startAgain(Host host) {
        host.launch();
        assertTrue(Host.describe(host.current()), host.until(() -> host.current() instanceof FPActivity, 20000));
        return (FPActivity) host.current();
    }

    /** The avatar file id the contacts table keeps for a person. */
    static String savedFileId(String personId) {
        for (Contact c : FPApp.getInstance().getContactListDbHelper().getContacts()) {
            if (personId.equals(c.getId())) {
                return c.getFileid();
            }
        }
        return null;
    }

    static MoreActivity moreTab(Host host, FPActivity fp) {
        ((LinearLayout) fp.findViewById(R.id.bottom)).getChildAt(3).performClick();
        host.settle(300, 3000);
        Activity shown = Host.shown(fp);
        assertTrue(Host.describe(fp), shown instanceof MoreActivity);
        return (MoreActivity) shown;
    }

    // ---- avatar

    /**
     * More -> avatar -> album -> crop -> upload (MD5, PutUrl, PUT, Upload); the server holds the
     * picture as the user's file, and the next start shows it, fetched again through GetUrl.
     */
    @Test
    public void pickedAvatarIsUploadedAndShownOnTheNextStart() throws Exception {
        int green = Color.rgb(0x20, 0xA0, 0x40);
        Uri uri = photo("face.png", green, "DCIM/Camera/");
        // a user who has no avatar yet
        server.state().find("users", "userid", "u001").put("fileid", "");
        server.state().find("contacts", "personid", "u001").put("fileid", "");
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        MoreActivity more = moreTab(host, fp);

        more.findViewById(R.id.user_face).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.choose_album).performClick();
        assertTrue(host.until(() -> host.current() instanceof ImageProcessingActivity, 5000));
        ImageProcessingActivity crop = (ImageProcessingActivity) host.current();

        // the gallery app: picks the picture
        Intent pick = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        host.settle(300, 3000);
        crop.findViewById(R.id.tv_submit).performClick();
        deliver(fp, crop);

        // compressed, then the upload service runs
        JSONObject user = server.state().find("users", "userid", "u001");
        assertTrue(host.until(() -> !user.optString("fileid").isEmpty(), 15000));
        String fileId = user.optString("fileid");
        // the app got the upload's broadcast and keeps the new id for the user
        assertTrue(host.until(() -> fileId.equals(FPApp.getInstance().getContactMap().get("u001").getFileid()), 5000));
        assertEquals(fileId, savedFileId("u001"));
        byte[] stored = server.state().content(fileId);
        assertNotNull(stored);
        assertEquals(2, server.state().file(fileId).optInt("type"));
        assertEquals(fileId, server.state().find("contacts", "personid", "u001").optString("fileid"));
        // the local copy under the new id is the file that went up
        File local = new File(FileUtils.getPicPath(FileUtils.createFidFileName(2, fileId)));
        assertTrue(host.until(local::exists, 5000));
        assertArrayEquals(stored, Files.readAllBytes(local.toPath()));

        // a fresh image folder: the next start fetches the avatar from the server
        for (File f : new File(FileUtils.getImageDownPathDir()).listFiles()) {
            f.delete();
        }
        MoreActivity next = moreTab(host, startAgain(host));
        ImageView face = next.findViewById(R.id.user_face);
        assertTrue(host.until(() -> face.getDrawable() instanceof BitmapDrawable
                && near(centerColor(face), green), 10000));
        assertTrue(local.exists());
        assertFalse(next == more);
        // with an avatar set, the chooser offers to change it or view it full size
        face.performClick();
        Dialog withFace = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("修改头像", "查看大图", "取消"), Host.texts(withFace.getWindow().getDecorView()));
        withFace.findViewById(R.id.choose_album).performClick();
        assertTrue(host.until(() -> host.current() instanceof PhotoFilterActivity, 5000));
        ImageView large = page((PhotoFilterActivity) host.current()).findViewById(R.id.image_detail_image);
        assertTrue(host.until(() -> large.getDrawable() instanceof BitmapDrawable && near(centerColor(large), green), 10000));
    }

    // ---- image browser

    /**
     * The browser opens on one's own photo, swipes to a picture that is on the server (GetUrl,
     * then a GET into the image folder), deletes it and goes back: the caller gets the rest.
     */
    @Test
    public void browserSwipesToAServerPictureAndDeletesIt() throws Exception {
        int red = Color.rgb(0xD0, 0x30, 0x30);
        int blue = Color.rgb(0x30, 0x50, 0xD0);
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        File mine = ownPicture("1_mine", red);
        String remote = onServer(fp, png(blue), 1);
        ArrayList<FileBean> list = new ArrayList<>(Arrays.asList(bean("mine", mine.getPath(), 1), bean(remote, null, 1)));

        PhotoFilterActivity browser = browse(host, fp, list, true);
        assertEquals("1/2", title(browser));
        ImageView first = page(browser).findViewById(R.id.image_detail_image);
        assertTrue(near(centerColor(first), red));

        swipeLeft(browser.findViewById(R.id.pager));
        assertEquals("2/2", title(browser));
        ImageView second = page(browser).findViewById(R.id.image_detail_image);
        assertTrue(host.until(() -> second.getDrawable() instanceof BitmapDrawable && near(centerColor(second), blue), 10000));
        File fetched = new File(FileUtils.getPicPath(FileUtils.createFidFileName(1, remote)));
        assertArrayEquals(server.state().content(remote), Files.readAllBytes(fetched.toPath()));

        browser.findViewById(R.id.photo_filter_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive).performClick();
        host.settle(300, 3000);
        assertEquals("1/1", title(browser));
        browser.findViewById(R.id.photo_filter_goback).performClick();

        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<FileBean> rest = (ArrayList<FileBean>) shadowOf(browser).getResultIntent().getSerializableExtra("image_urls");
        assertEquals(1, rest.size());
        assertEquals(mine.getPath(), rest.get(0).getPath());
    }

    // ---- play a video

    /**
     * A video in the browser plays through VideoPlayerActivity: GetUrl gives the stand-in's url,
     * the player keeps the download in the video folder and plays that file; going back names
     * the file by the video's id, so the next play needs no download.
     */
    @Test
    public void videoItemPlaysFromTheServersUrl() throws Exception {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        byte[] movie = new byte[200_000];
        new Random(7).nextBytes(movie);
        String videoId = onServer(fp, movie, 1);
        FileBean video = bean(videoId, null, 1);
        video.isVideo = true;

        PhotoFilterActivity browser = browse(host, fp, new ArrayList<>(Collections.singletonList(video)), false);
        View play = page(browser).findViewById(R.id.img_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // back before the address comes (the server is held meanwhile): the closed screen plays nothing
        VideoPlayerActivity left;
        synchronized (server.state()) {
            play.performClick();
            assertTrue(host.until(() -> host.current() instanceof VideoPlayerActivity, 5000));
            left = (VideoPlayerActivity) host.current();
            left.onBackPressed();
        }
        host.settle();
        assertNull(shadowOf(findVideoView(left.getWindow().getDecorView())).getVideoPath());

        play.performClick();
        assertTrue(host.until(() -> host.current() != left && host.current() instanceof VideoPlayerActivity, 5000));
        VideoPlayerActivity player = (VideoPlayerActivity) host.current();

        ShadowVideoView screen = shadowOf(findVideoView(player.getWindow().getDecorView()));
        assertTrue(host.until(() -> screen.getVideoPath() != null, 15000));
        File played = new File(screen.getVideoPath());
        assertEquals(new File(FileUtils.getVideoPathDir()), played.getParentFile());
        assertArrayEquals(movie, Files.readAllBytes(played.toPath()));
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        // the device's player reports it ready: the loading circle goes
        screen.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());

        player.onBackPressed();
        assertTrue(player.isFinishing());
        File kept = new File(FileUtils.getVideoPath(FileUtils.createFidFileName(1, videoId)));
        assertArrayEquals(movie, Files.readAllBytes(kept.toPath()));
    }

    static VideoView findVideoView(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                VideoView found = findVideoView(((ViewGroup) v).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- pick photos from the album

    /**
     * The album lists the media store's photos by folder; the user switches folders, picks
     * photos up to the room left (max_num - pic_num), previews them and finishes: the caller
     * gets the chosen files, each with a new id.
     */
    @Test
    public void albumPicksPhotosUpToTheRoomLeft() throws Exception {
        Uri red = photo("a.png", Color.RED, "DCIM/Camera/");
        Uri green = photo("b.png", Color.GREEN, "DCIM/Camera/");
        Uri blue = photo("c.png", Color.BLUE, "Pictures/WeiXin/");
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");

        // a grid that already holds 7 of its 9 photos opens the album (PhotoUtil, request 3003)
        Intent open = new Intent(fp, PhotoActivity.class).putExtra("pic_num", 7).putExtra("max_num", 9);
        fp.startActivityForResult(open, 3003);
        host.settle(300, 3000);
        PhotoActivity album = (PhotoActivity) host.current();
        GridView grid = album.findViewById(R.id.multiple_photo_grid);
        TextView preview = album.findViewById(R.id.preview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("预览(0/2)", preview.getText().toString());

        // the folder list: all photos, then one row per folder
        album.findViewById(R.id.chose_lay).performClick();
        PopupWindow folders = ReflectionHelpers.getField(album, "mListImageDirPopupWindow");
        assertTrue(folders.isShowing());
        ListView rows = folders.getContentView().findViewById(R.id.id_list_dir);
        shadowOf(rows).populateItems();
        assertEquals(3, rows.getAdapter().getCount());
        int camera = -1;
        for (int k = 0; k < rows.getChildCount(); k++) {
            String name = ((TextView) rows.getChildAt(k).findViewById(R.id.id_dir_item_name)).getText().toString();
            String count = ((TextView) rows.getChildAt(k).findViewById(R.id.id_dir_item_count)).getText().toString();
            if (name.equals("DCIM")) {
                camera = k;
                assertEquals("2张", count);
            }
        }
        shadowOf(rows).performItemClick(camera);
        host.settle(300, 3000);
        assertFalse(folders.isShowing());
        assertEquals("DCIM", ((TextView) album.findViewById(R.id.chose)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // two fit, the third is refused
        tap(grid, 0);
        tap(grid, 1);
        assertEquals("预览(2/2)", preview.getText().toString());
        // at the limit a tap on a chosen one takes it back, and its tile shows that
        tap(grid, 1);
        assertEquals("预览(1/2)", preview.getText().toString());
        Drawable tile = grid.getChildAt(1).getBackground();
        assertTrue(tile instanceof ColorDrawable && ((ColorDrawable) tile).getColor() == Color.TRANSPARENT);
        tap(grid, 1);
        assertEquals("预览(2/2)", preview.getText().toString());
        album.findViewById(R.id.chose_lay).performClick();
        shadowOf(rows).performItemClick(0);
        host.settle(300, 3000);
        int third = position(grid, path(blue));
        tap(grid, third);
        assertEquals("最多只能选9张", ShadowToast.getTextOfLatestToast());
        assertFalse(((ToggleButton) grid.getChildAt(third).findViewById(R.id.toggle_button)).isChecked());

        preview.performClick();
        assertTrue(host.until(() -> host.current() instanceof NewPhotoFilterActivity, 5000));
        assertEquals("1/2", title(host.current()));
        host.current().findViewById(R.id.photo_filter_goback).performClick();

        album.findViewById(R.id.multiple_photo_finish).performClick();
        assertTrue(album.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<FileBean> paths = (ArrayList<FileBean>) shadowOf(album).getResultIntent().getSerializableExtra("paths");
        Set<String> chosen = new HashSet<>();
        for (FileBean b : paths) {
            chosen.add(b.getPath());
            assertEquals(32, b.getId().length());
        }
        assertEquals(new HashSet<>(Arrays.asList(path(red), path(green))), chosen);
    }

    /** The user taps the photo at a position of the album grid. */
    static void tap(GridView grid, int position) {
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.image_view).performClick();
    }

    static int position(GridView grid, String path) {
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            if (path.equals(((FileBean) grid.getAdapter().getItem(k)).getPath())) {
                return k;
            }
        }
        throw new AssertionError(path + " not in the grid");
    }

    // ---- record a video

    /**
     * The video maker opens the camera; the user records, stops, watches the take, and submits:
     * the maker returns the video (copied into the video folder) with its cover picture.
     */
    @Test
    public void recordedVideoComesBackWithItsCover() throws Exception {
        // the phone: a back camera that records 480p
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2_000_000, 30, 480, 360, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");

        // the help-log editor's "take a video" (PhotoUtil, request 3006)
        fp.startActivityForResult(new Intent(fp, VideoMaker2Activity.class).putExtra("funtion", 1), 3006);
        assertTrue(host.until(() -> host.current() instanceof VideoMaker2Activity, 5000));
        VideoMaker2Activity maker = (VideoMaker2Activity) host.current();
        assertTrue(host.until(() -> host.current() instanceof CameraActivity, 5000));
        CameraActivity camera = (CameraActivity) host.current();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(surface.getCallbacks())) {
            cb.surfaceCreated(surface);
            cb.surfaceChanged(surface, 0, 480, 640);
        }

        Button capture = camera.findViewById(R.id.button_capture);
        capture.performClick();
        assertEquals("停止", capture.getText().toString());
        MediaRecorder recorder = ReflectionHelpers.getField(camera, "mRecorder");
        String recording = shadowOf(recorder).getOutputPath();
        // what the recorder writes, and what the phone's decoder tells of it
        byte[] take = new byte[50_000];
        new Random(3).nextBytes(take);
        Files.write(new File(recording).toPath(), take);
        ShadowMediaMetadataRetriever.addMetadata(recording, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(recording, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(recording, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.YELLOW);
        ShadowMediaMetadataRetriever.addFrame(recording, 1_000_000L, frame);
        capture.performClick();
        deliver(maker, camera);

        View play = maker.findViewById(R.id.img_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btn_submit).getVisibility());
        assertTrue(near(centerColor(maker.findViewById(R.id.img_preview)), Color.YELLOW));
        // the take plays from the phone
        play.performClick();
        assertTrue(host.until(() -> host.current() instanceof VideoPlayerActivity, 5000));
        VideoPlayerActivity player = (VideoPlayerActivity) host.current();
        assertEquals(recording, shadowOf(findVideoView(player.getWindow().getDecorView())).getVideoPath());
        player.onBackPressed();

        maker.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.until(maker::isFinishing, 10000));
        FileBean video = (FileBean) shadowOf(maker).getResultIntent().getSerializableExtra("data");
        assertTrue(video.isVideo);
        assertEquals(1, video.getType());
        assertArrayEquals(take, Files.readAllBytes(new File(video.getPath()).toPath()));
        assertEquals(new File(FileUtils.getVideoPathDir()), new File(video.getPath()).getParentFile());
        assertFalse(new File(recording).exists());
        Bitmap cover = BitmapFactory.decodeFile(video.getThumbPath());
        assertTrue(near(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2), Color.YELLOW));
    }

    // ---- background upload

    /**
     * What a help log hands to the upload service: a photo, a video with its cover, and a photo
     * removed from the phone meanwhile. Each file goes MD5 -> PutUrl -> PUT and is kept on the
     * phone under its new id; the missing one is reported failed with a toast.
     */
    @Test
    public void uploadServiceSendsEachFileAndKeepsItUnderItsNewId() throws Exception {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        File photo = ownPicture("1_p1", Color.CYAN);
        File cover = ownPicture("small_1_c1", Color.MAGENTA);
        File movie = new File(FileUtils.getVideoPath("1_v1.mp4"));
        byte[] take = new byte[30_000];
        new Random(5).nextBytes(take);
        Files.write(movie.toPath(), take);
        FileBean video = bean("v1", movie.getPath(), 1);
        video.isVideo = true;
        video.setThumbId("c1");
        video.setThumbPath(cover.getPath());
        ArrayList<FileBean> list = new ArrayList<>(Arrays.asList(bean("p1", photo.getPath(), 1), video,
                bean("gone", FileUtils.getPicPath("1_gone"), 1)));

        fp.startService(new Intent(fp, FileUploadService.class).putExtra("list", list));
        assertTrue(host.until(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // the photo and the cover (image folder), the video (video folder), each under its new id
        Set<String> pictures = new HashSet<>();
        assertTrue(host.until(() -> {
            pictures.clear();
            for (String name : new File(FileUtils.getImageDownPathDir()).list()) {
                if (name.startsWith("1_") && !name.equals("1_p1")) {
                    pictures.add(name.substring(2));
                }
            }
            return pictures.size() == 2 && new File(FileUtils.getVideoPathDir()).list().length == 2;
        }, 15000));
        Set<String> sent = new HashSet<>();
        for (String id : pictures) {
            byte[] kept = Files.readAllBytes(new File(FileUtils.getPicPath("1_" + id)).toPath());
            assertArrayEquals(kept, server.state().content(id));
            assertEquals(1, server.state().file(id).optInt("type"));
            sent.add(Arrays.toString(kept));
        }
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(Files.readAllBytes(photo.toPath())),
                Arrays.toString(Files.readAllBytes(cover.toPath())))), sent);
        for (String name : new File(FileUtils.getVideoPathDir()).list()) {
            if (!name.equals("1_v1.mp4")) {
                assertArrayEquals(take, server.state().content(name.substring(2)));
            }
        }
    }

    // ---- calendar reminders for data collection

    /**
     * At start the app fetches the data-collection to-dos and puts each into the phone's calendar
     * with a reminder at its start; at the next start a to-do withdrawn on the server leaves the
     * calendar and a changed one is updated in place.
     */
    @Test
    public void dataCollectionToDosBecomeCalendarReminders() throws Exception {
        // the phone's calendar app has one account
        RoboCursor accounts = new RoboCursor();
        accounts.setColumnNames(Arrays.asList("_id", "name"));
        accounts.setResults(new Object[][] {{"3", "本机日历"}});
        ShadowContentResolver calendar = shadowOf(Host.app().getContentResolver());
        calendar.setCursor(Uri.parse("content://com.android.calendar/calendars"), accounts);
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");

        List<ContentValues> events = inserted(calendar, "content://com.android.calendar/events");
        assertEquals(2, events.size());
        ContentValues first = events.get(0);
        assertEquals("2025年度贫困户收入核查", first.getAsString("title"));
        assertEquals("3", first.getAsString("calendar_id"));
        assertEquals(Long.valueOf(1767229200000L), first.getAsLong("dtstart"));
        assertEquals(Long.valueOf(1767834000000L), first.getAsLong("dtend"));
        assertEquals(Integer.valueOf(1), first.getAsInteger("hasAlarm"));
        long event1 = eventId(fp, "dc01");
        long event2 = eventId(fp, "dc02");
        assertTrue(event1 > 0 && event2 > 0 && event1 != event2);
        List<ContentValues> reminders = inserted(calendar, "content://com.android.calendar/reminders");
        assertEquals(Long.valueOf(event1), reminders.get(0).getAsLong("event_id"));
        assertEquals(Integer.valueOf(0), reminders.get(0).getAsInteger("minutes"));

        // the county withdraws one to-do and moves the other's deadline
        JSONArray todos = server.state().list("todocollections");
        todos.remove(0);
        server.state().list("deletedtodos").put(new JSONObject().put("id", "dc01").put("ver", 3));
        server.state().find("todocollections", "id", "dc02").put("endtime", 1768784400000L).put("ver", 4);

        startAgain(host);
        assertTrue(host.until(() -> eventId(host.current(), "dc01") == 0, 10000));
        boolean removed = false;
        for (ShadowContentResolver.DeleteStatement d : calendar.getDeleteStatements()) {
            removed |= d.getUri().toString().endsWith("/events")
                    && Arrays.equals(new String[] {String.valueOf(event1)}, d.getSelectionArgs());
        }
        assertTrue(removed);
        ShadowContentResolver.UpdateStatement moved = calendar.getUpdateStatements().get(0);
        assertEquals(Long.valueOf(1768784400000L), moved.getContentValues().getAsLong("dtend"));
        assertArrayEquals(new String[] {String.valueOf(event2)}, moved.getSelectionArgs());
        assertEquals(2, inserted(calendar, "content://com.android.calendar/events").size());
        assertEquals(event2, eventId(host.current(), "dc02"));
    }

    static List<ContentValues> inserted(ShadowContentResolver resolver, String uri) {
        List<ContentValues> out = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement i : resolver.getInsertStatements()) {
            if (i.getUri().toString().equals(uri)) {
                out.add(i.getContentValues());
            }
        }
        return out;
    }

    /** The calendar event the app keeps for a to-do (0: none). */
    static long eventId(Activity a, String todo) {
        return a.getSharedPreferences(todo + "event", Context.MODE_PRIVATE).getLong(todo + "eventid", 0);
    }
}
