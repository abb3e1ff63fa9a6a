/*
 * Runs MatissePhotoHelper's entry points under Robolectric with permissions granted, then reads
 * the picker options back from the shared SelectionSpec. It also feeds crafted items to the single
 * MediaFilter the helper installed, checking each rejection message and the order the checks run
 * in. Images are real PNG files of chosen width and height, while the byte size and duration given
 * to each Item are set directly. Two tests instead refuse the permission request through
 * AndPermission's BridgeActivity and check what gets started afterwards. Tests poll the main
 * looper because the picker or the refusal may arrive after the helper call returns.
 */
package com.brarerio.matisse_android_plugin.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.brarerio.matisse_android_plugin.R;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MatissePhotoHelperTest {
    /**
     * Bytes in a gibibyte, kept long: 3 * GB is 3,221,225,472, past Integer.MAX_VALUE, so an int
     * constant would overflow in the size cases.
     */
    private static final long GB = 1024L * 1024 * 1024;

    /**
     * A fresh directory per test holds the PNG and video files, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        // A fully created activity that the helper calls start the picker from; its shadow records
        // those starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any AsyncTask started during a test runs inline on the calling thread instead of on a
        // background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void freeAndPermission() {
        // An unanswered bridge would block every later request in this JVM.
        activity.sendBroadcast(new Intent("com.yanzhenjie.permission.bridge"));
        // Idling the main looper delivers that broadcast now, before the next test's setUp runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        // Grants every permission the helper lists, so its permission check passes and it goes on
        // to open the picker.
        shadowOf(activity.getApplication()).grantPermissions(MatissePhotoHelper.PERMISSIONS);
    }

    private ShadowActivity.IntentForResult nextPicker() throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
        // round so posted callbacks run; gives null if nothing was started for result by then.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            if (r != null) {
                return r;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Waits for the picker, checks it is the stand-in's screen with the given code, returns its spec. */
    private SelectionSpec picker(int requestCode) throws InterruptedException {
        ShadowActivity.IntentForResult r = nextPicker();
        assertNotNull("picker not started", r);
        assertEquals(MatisseActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        // SelectionCreator writes into this static instance, so it is the spec the helper just
        // built, not something carried by the intent.
        return SelectionSpec.getInstance();
    }

    private MediaFilter filterOf(SelectionSpec spec) {
        // Exactly one filter is expected; a helper that added none or several fails here before
        // the cast.
        assertEquals(1, spec.filters.size());
        return (MediaFilter) spec.filters.get(0);
    }

    /** The filter selectAll builds from these limits, taken from the picker's spec. */
    private MediaFilter selectAllFilter(int imageKb, int videoKb, int longest, int shortest,
                                        double ratioMax, double ratioMin, int width, int height)
            throws InterruptedException {
        grant();
        MatissePhotoHelper.selectAll(activity, 9, 9, true, -1, 3, imageKb, videoKb, longest,
                shortest, ratioMax, ratioMin, width, height, false);
        // selectAll opens the picker with request code 10, as selectPhoto, selectVideo and
        // selectfromalbum do; only clipOnePhoto uses 30.
        return filterOf(picker(10));
    }

    private File png(int width, int height) throws Exception {
        File file = folder.newFile();
        // A real encoded PNG lets the filter read width and height from the file; its blank pixels
        // do not matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String check(MediaFilter filter, File file, String mimeType, long size, long durationMs) {
        // Size and duration go into the Item as given, not taken from the file, so a tiny file can
        // be checked as a 3 GB item; null means the item may be picked.
        IncapableCause cause = filter.filter(activity, new Item(Uri.fromFile(file), mimeType, size, durationMs));
        return cause == null ? null : cause.message;
    }

    private String image(MediaFilter filter, int width, int height, long size) throws Exception {
        return check(filter, png(width, height), "image/png", size, 0);
    }

    private String video(MediaFilter filter, long size, long durationMs) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text rather than image data, so the file has no image bounds to decode.
            out.write("not an image".getBytes("UTF-8"));
        }
        return check(filter, file, "video/mp4", size, durationMs);
    }

    @Test
    public void selectPhotoOpensPickerWithImageLimits() throws Exception {
        grant();
        // As the assertions below bear out, 1 lands in orientation (SCREEN_ORIENTATION_PORTRAIT),
        // 4 in spanCount, 100 is the image limit in KB, and 2 and 0.5 are the ratio bounds.
        MatissePhotoHelper.selectPhoto(activity, 9, EnumSet.of(MimeType.JPEG, MimeType.PNG), 1, 4,
                100, 2, 0.5, 0, 0, true);
        SelectionSpec spec = picker(10);
        assertEquals(EnumSet.of(MimeType.JPEG, MimeType.PNG), spec.mimeTypeSet);
        assertTrue(spec.countable);
        assertTrue(spec.capture);
        assertEquals(activity.getPackageName() + ".fileProvider", spec.captureStrategy.authority);
        assertEquals(9, spec.maxSelectable);
        assertTrue(spec.showSingleMediaType);
        assertEquals(4, spec.spanCount);
        assertEquals(1, spec.orientation);
        assertEquals(0.85f, spec.thumbnailScale, 0f);
        assertNotNull(spec.imageEngine);
        assertTrue(spec.maxAutoFinish);
        MediaFilter filter = filterOf(spec);
        // 30x10 has ratio 3.0, over the 2.0 bound; 10x30 has 0.33, under 0.5; and 100*1024+1 bytes
        // is one byte over 100 KB.
        assertEquals("宽高比不能大于2.0", image(filter, 30, 10, 1));
        assertEquals("宽高比不能小于0.5", image(filter, 10, 30, 1));
        assertEquals("图片大小不能超过100KB", image(filter, 10, 10, 100 * 1024 + 1));
    }

    @Test
    public void selectVideoOpensPickerWithVideoLimitsOnly() throws Exception {
        grant();
        // In the messages below, 1024 KB shows as 1MB, 60 seconds as 1分钟 and 5 as 5秒钟.
        MatissePhotoHelper.selectVideo(activity, 1, EnumSet.of(MimeType.MP4), -1, 3, 1024, 60, 5, false);
        SelectionSpec spec = picker(10);
        assertEquals(EnumSet.of(MimeType.MP4), spec.mimeTypeSet);
        assertFalse(spec.countable);
        assertFalse(spec.capture);
        assertEquals(1, spec.maxSelectable);
        MediaFilter filter = filterOf(spec);
        assertEquals("视频大小不能超过1MB", video(filter, 2 * 1024 * 1024, 10_000));
        assertEquals("视频长度不能小于5秒钟", video(filter, 1024, 2_000));
        assertEquals("视频长度不能大于1分钟", video(filter, 1024, 61_000));
        // A 5000x10 image of 3 GB passes, so these video limits leave images unchecked.
        assertNull(image(filter, 5000, 10, 3 * GB));
    }

    @Test
    public void selectFromAlbumOpensAllImagesInZhihuTheme() throws Exception {
        grant();
        // The only limit set is the 100, and it caps width, as the 101-pixel rejection shows.
        MatissePhotoHelper.selectfromalbum(activity, 3, -1, 3, 0, 0, 0, 100, 0, false);
        SelectionSpec spec = picker(10);
        assertEquals(MimeType.ofImage(), spec.mimeTypeSet);
        assertEquals(R.style.Matisse_Zhihu, spec.themeId);
        assertFalse(spec.capture);
        assertEquals(3, spec.maxSelectable);
        assertEquals("图片宽度不能大于100像素，请重新处理图片后再上传哦~", image(filterOf(spec), 101, 100, 1));
    }

    @Test
    public void selectAllMixedSharesTheSmallerTotal() throws Exception {
        grant();
        // With a mixed selection, nine and two give maxSelectable 2, the smaller one; 60 caps
        // video length and the last 100 caps height.
        MatissePhotoHelper.selectAll(activity, 9, 2, true, -1, 3, 0, 0, 60, 0, 0, 0, 0, 100, false);
        SelectionSpec spec = picker(10);
        assertEquals(MimeType.ofAll(), spec.mimeTypeSet);
        assertFalse(spec.mediaTypeExclusive);
        assertEquals(2, spec.maxSelectable);
        assertTrue(spec.capture);
        MediaFilter filter = filterOf(spec);
        assertEquals("图片高度不能大于100像素，请重新处理图片后再上传哦~", image(filter, 10, 101, 1));
        assertEquals("视频长度不能大于1分钟", video(filter, 1, 61_000));
    }

    @Test
    public void selectAllExclusiveCapsEachType() throws Exception {
        grant();
        // With false, the two counts become separate caps of 9 images and 2 videos, and the
        // selection is exclusive to one type.
        MatissePhotoHelper.selectAll(activity, 9, 2, false, -1, 3, 0, 0, 0, 0, 0, 0, 0, 0, false);
        SelectionSpec spec = picker(10);
        assertTrue(spec.mediaTypeExclusive);
        assertEquals(9, spec.maxImageSelectable);
        assertEquals(2, spec.maxVideoSelectable);
        assertTrue(spec.capture);
    }

    @Test
    public void clipOnePhotoOpensSingleUnnumberedPickWithCode30() throws Exception {
        grant();
        MatissePhotoHelper.clipOnePhoto(activity, EnumSet.of(MimeType.JPEG), -1, 3, 0, 0, 0, 0, 0, false);
        SelectionSpec spec = picker(30);
        assertEquals(1, spec.maxSelectable);
        assertFalse(spec.countable);
        assertTrue(spec.capture);
        assertEquals(activity.getPackageName() + ".fileProvider", spec.captureStrategy.authority);
        // All limits are zero here, so a 10x10 image passes.
        assertNull(image(filterOf(spec), 10, 10, 1));
    }

    /**
     * Answers AndPermission's permission request with a refusal, waits for onDenied, and returns
     * the activities started after it.
     */
    private List<Intent> refuse(boolean forGood) throws Exception {
        for (String p : MatissePhotoHelper.PERMISSIONS) {
            // After a denial, a false rationale is how Android reports "don't ask again", so
            // forGood makes the refusal look permanent.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, !forGood);
        }
        // Permissions are not granted, so the helper must ask for them; this call only sets that
        // flow going.
        MatissePhotoHelper.selectPhoto(activity, 1, MimeType.ofImage(), -1, 3, 0, 0, 0, 0, 0, false);
        Intent bridgeIntent = null;
        // Polls about 5 seconds for the bridge launch, dropping any other intents started
        // meanwhile.
        for (int i = 0; i < 500 && bridgeIntent == null; i++) {
            Thread.sleep(10);
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && BridgeActivity.class.getName().equals(next.getComponent().getClassName())) {
                bridgeIntent = next;
            }
        }
        assertNotNull("permission not requested", bridgeIntent);
        // Setting up the bridge runs its onCreate, which makes the permission request the shadow
        // then captures.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, under the request code the bridge
        // used.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("权限判断").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first entry under this tag must read 拒绝 (refused), which shows the denial callback
        // ran.
        assertEquals("拒绝", ShadowLog.getLogsForTag("权限判断").get(0).msg);
        List<Intent> started = new ArrayList<>();
        // Drains every activity started on the application since the bridge, and fails if any of
        // them is the picker.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("picker started", next.getComponent() != null
                    && MatisseActivity.class.getName().equals(next.getComponent().getClassName()));
            // The bridge's own permission request is AndPermission's, not the helper's.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                started.add(next);
            }
        }
        return started;
    }

    @Test
    public void refusalLogsAndOpensNothing() throws Exception {
        // A refusal that may still be asked again opens nothing at all.
        assertEquals(Collections.emptyList(), refuse(false));
    }

    @Test
    public void refusalForGoodOpensAppDetailsSettings() throws Exception {
        List<Intent> started = refuse(true);
        assertEquals(1, started.size());
        // This is the intent MatisseUtil.getAppDetailSettingIntent builds: the app-details action
        // with a package: Uri of this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.get(0).getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), started.get(0).getData());
    }

    @Test
    public void imageRulesInOrder() throws Exception {
        // 2*1024*1024 KB is a 2 GB image size limit, with ratio 0.5 to 3, width up to 200 and
        // height up to 100; the video limits are zero.
        MediaFilter filter = selectAllFilter(2 * 1024 * 1024, 0, 0, 0, 3, 0.5, 200, 100);
        // An empty file declared with size 0 is rejected before any limit is looked at.
        assertEquals("无效选项，请重新选择", check(filter, folder.newFile(), "image/png", 0, 0));
        // 300x50 also breaks the width and ratio limits, yet at 3 GB the size message comes first.
        assertEquals("图片大小不能超过2GB", image(filter, 300, 50, 3 * GB));
        // At 1 GB the same 300x50 image fails on width before its ratio of 6.
        assertEquals("图片宽度不能大于200像素，请重新处理图片后再上传哦~", image(filter, 300, 50, GB));
        assertEquals("图片高度不能大于100像素，请重新处理图片后再上传哦~", image(filter, 100, 150, GB));
        // 40x100 fits both width and height but has ratio 0.4.
        assertEquals("宽高比不能小于0.5", image(filter, 40, 100, GB));
        assertEquals("宽高比不能大于3.0", image(filter, 200, 50, GB));
        // 150x100, with ratio 1.5, passes every rule.
        assertNull(image(filter, 150, 100, GB));
        assertEquals("500KB", filter.getMemoryStr(500));
        // 1536 KB shows as 1MB, so the remainder is dropped rather than rounded.
        assertEquals("1MB", filter.getMemoryStr(1536));
    }

    @Test
    public void videoRulesInOrder() throws Exception {
        // The video size limit is 2 GB, the longest length 7200 seconds and the shortest 90
        // seconds; the image limits are zero.
        MediaFilter filter = selectAllFilter(0, 2 * 1024 * 1024, 2 * 60 * 60, 90, 0, 0, 0, 0);
        // Size 0 is invalid even with a valid 100-second duration.
        assertEquals("无效选项，请重新选择", video(filter, 0, 100_000));
        // A length under one second is refused before the size check, even at 3 GB.
        assertEquals("视频时长过短，无法上传", video(filter, 3 * GB, 999));
        assertEquals("视频大小不能超过2GB", video(filter, 3 * GB, 10_000));
        // 90 seconds shows as 1分钟, so the minute count drops the remaining 30 seconds.
        assertEquals("视频长度不能小于1分钟", video(filter, GB, 10_000));
        // This is one millisecond past 7200 seconds.
        assertEquals("视频长度不能大于2小时", video(filter, GB, 2 * 60 * 60 * 1000 + 1));
        assertNull(video(filter, GB, 100_000));
    }

    @Test
    public void zeroLimitsTurnChecksOff() throws Exception {
        // With every limit at zero, there are no size, dimension, ratio or length checks.
        MediaFilter filter = selectAllFilter(0, 0, 0, 0, 0, 0, 0, 0);
        assertNull(image(filter, 5000, 10, 3 * GB));
        assertNull(video(filter, 3 * GB, 1000));
        // The under-one-second refusal still applies, so it is not tied to any limit.
        assertEquals("视频时长过短，无法上传", video(filter, 1, 999));
    }
}
