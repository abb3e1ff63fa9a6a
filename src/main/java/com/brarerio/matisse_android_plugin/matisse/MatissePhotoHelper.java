/*
 * Opens Matisse media pickers for an Activity, but only after a runtime request for the storage
 * and camera permissions in PERMISSIONS through AndPermission. Each public method follows the same
 * path: it asks for PERMISSIONS and, on denial, logs and may send the user to the app's settings
 * through MatisseUtil. On grant, it configures Matisse with a MediaFilter built from the caller's
 * limits and starts the picker for a result. Picked items come back in the Activity's
 * onActivityResult under request code 10, except clipOnePhoto, which uses 30. The methods are
 * static and share only the class constants.
 */
package com.brarerio.matisse_android_plugin.matisse;

import android.app.Activity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.brarerio.matisse_android_plugin.R;
import com.brarerio.matisse_android_plugin.util.LogUtils;

import java.util.List;
import java.util.Set;

public class MatissePhotoHelper {

    /**
     * Raw permission names, used both for the request and for the always-denied check, so the two
     * stay in step. The array is public and not final, so reassigning it changes what every picker
     * asks for. CAMERA is needed because most pickers here turn on capture.
     */
    public static String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /**
     * Public user-facing message that asks the user to enable the camera and read/write
     * permissions.
     */
    public static final String NO_PERMISSION_HINT = "请先开启拍照及读写权限哦～";

    /**
     * @param activity            传入activity，注意使用的是该activity的getResource
     * @param maxsize             最大值 1时变为单选 当大于1时变为多选
     * @param mimeTypeSet         是否显示gif,webp,jpg,png等格式的图片
     * @param screenOrientation   指定屏幕的显示 方向
     * @param spanCount           一行显示数量
     * @param imageMemoryLimit    图片最大 字节   单位kb  例如 100mb  值 写成 100*1024
     * @param imageRatioMaxLimit  宽高比最大值 0时不限制  1.78
     * @param imageRatioMinLimit  宽高比最小值
     * @param imageWidthMaxLimit  图片允许最大的宽度 不能大于输入值
     * @param imageHeightMaxLimit 图片允许最大的高度 不能大于输入值
     * @param maxAutoFinish       最后一个图片选择完毕后是直接返回 在Fragment或Activity中处理
     *                            使用注意事项
     *                            1. onActivityResult 回调中 注意回调判断
     *                            2.相册权限相机权限判断判断
     */
    public static void selectPhoto(final Activity activity,
                                   final int maxsize,
                                   final Set<MimeType> mimeTypeSet,
                                   int screenOrientation,
                                   int spanCount,
                                   int imageMemoryLimit,// 单位kb
                                   double imageRatioMaxLimit,
                                   double imageRatioMinLimit,
                                   int imageWidthMaxLimit,
                                   int imageHeightMaxLimit,
                                   boolean
                                           maxAutoFinish) {

        // The picker is opened only from onGranted, so nothing reaches the caller's
        // onActivityResult until the permission request resolves with a grant. The same
        // request-then-configure chain is repeated in every method below.
        AndPermission.with(activity)
                .runtime()
                .permission(PERMISSIONS)
                .onDenied(new Action<List<String>>() {
                    // On denial no picker starts and no result is delivered, so the caller gets no
                    // callback for this attempt.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.

                        LogUtils.i("权限判断", "拒绝");
                        // hasAlwaysDeniedPermission is true when the user chose not to be asked
                        // again. At that point the system dialog can no longer grant access, so
                        // the settings page is the only route. For a plain denial the code only
                        // logs.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, PERMISSIONS)) {
                            // Open the specified page.
                            MatisseUtil.getAppDetailSettingIntent(activity);
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    // Runs after both permissions are granted. This is the only place the picker
                    // is built and started for this method.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtils.i("权限判断", "允许");
                        // countable(maxsize > 1) shows numbered check marks only for multi-select.
                        // For example, maxsize 1 gives a plain single pick, and 9 gives numbering
                        // up to 9. The capture authority is the package name plus ".fileProvider",
                        // which must match a FileProvider declared in the app manifest for camera
                        // capture to work. The MediaFilter receives only image limits, so its
                        // video limits stay 0 (no limit). Request code 10 is what onActivityResult
                        // must check.
                        Matisse.from(activity)
                                .choose(mimeTypeSet, false)
                                .countable(maxsize > 1)
                                .capture(true)//是否包含拍照
                                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileProvider")) //拍照存储策略
                                .maxSelectable(maxsize)
                                .addFilter(new MediaFilter.Builder()
                                        .setImageMemoryLimit(imageMemoryLimit)
                                        .setImageHeightMaxLimit(imageHeightMaxLimit)
                                        .setImageRatioMaxLimit(imageRatioMaxLimit)
                                        .setImageRatioMinLimit(imageRatioMinLimit)
                                        .setImageWidthMaxLimit(imageWidthMaxLimit)
                                        .build())//图片过滤
                                .showSingleMediaType(true)   //图片和视频只能选一种
                                .spanCount(spanCount)  //一行显示的数量
                                .restrictOrientation(screenOrientation)//如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .maxAutoFinish(maxAutoFinish)
                                .forResult(10);
                    }
                }).start();

    }

    /**
     * @param activity              传入activity，注意使用的是该activity的getResource
     * @param maxsize               最大值 1时变为单选 当大于1时变为多选
     * @param mimeTypeSet           显示的视频格式
     * @param screenOrientation     指定屏幕的显示 方向
     * @param spanCount             一行显示数量
     * @param videoMemoryLimit      视频文件的大小  单位kb
     * @param videoDurationLimit    视频最大 秒
     * @param videoDurationMinLimit 视频最小 秒
     * @param maxAutoFinish         最后一个图片选择完毕后是直接返回 在Fragment或Activity中处理
     * <p>
     * <p>
     * 使用注意事项
     * 1. onActivityResult 回调中 注意回调判断
     * 2.相册权限相机权限判断判断
     */
    public static void selectVideo(final Activity activity,
                                   final int maxsize,
                                   final Set<MimeType> mimeTypeSet,
                                   int screenOrientation,
                                   int spanCount,
                                   int videoMemoryLimit,
                                   int videoDurationLimit,
                                   int videoDurationMinLimit,
                                   boolean maxAutoFinish) {
        // Same permission flow as selectPhoto. Only the configuration after the grant differs.
        AndPermission.with(activity)
                .runtime()
                .permission(PERMISSIONS)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                        LogUtils.i("权限判断", "拒绝");
                        if (AndPermission.hasAlwaysDeniedPermission(activity, PERMISSIONS)) {
                            // Open the specified page.
                            MatisseUtil.getAppDetailSettingIntent(activity);
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    // Grant path for video picking. It follows the same steps as the photo grant
                    // path with a different set of options.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtils.i("权限判断", "允许");
                        // Unlike selectPhoto, no capture entry, thumbnail scale or image engine is
                        // set here. Only the three video limits go into the filter, and the image
                        // limits default to 0, which MediaFilter treats as no limit. The
                        // shorter-than-one-second check in MediaFilter still applies to every
                        // video. Results arrive under request code 10, the same as the photo
                        // picker, so onActivityResult cannot tell the two apart by code alone.
                        Matisse.from(activity)
                                .choose(mimeTypeSet, false)
                                .countable(maxsize > 1)
                                .addFilter(new MediaFilter.Builder()
                                        .setVideoDurationLimit(videoDurationLimit)
                                        .setVideoDurationMinLimit(videoDurationMinLimit)
                                        .setVideoMemoryLimit(videoMemoryLimit)
                                        .build())//视频过滤 ,大小限制  和时长限制
                                .showSingleMediaType(true)   //图片和视频只能选一种
                                .spanCount(spanCount)  //一行显示的数量
                                .restrictOrientation(screenOrientation)  //如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                .maxSelectable(maxsize)
                                .maxAutoFinish(maxAutoFinish)
                                .forResult(10);
                    }
                }).start();

    }

    /**
     * @param activity            传入activity，注意使用的是该activity的getResource
     * @param maxsize             最大值 1时变为单选 当大于1时变为多选
     * @param screenOrientation   指定屏幕的显示 方向
     * @param spanCount           一行显示数量
     * @param imageMemoryLimit    图片最大 字节   单位kb  例如 100mb  值 写成 100*1024
     * @param imageRatioMaxLimit  宽高比最大值 0时不限制  1.78
     * @param imageRatioMinLimit  宽高比最小值
     * @param imageWidthMaxLimit  图片允许最大的宽度 不能大于输入值
     * @param imageHeightMaxLimit 图片允许最大的高度 不能大于输入值
     * @param maxAutoFinish       最后一个图片选择完毕后是直接返回 在Fragment或Activity中处理
     *                            <p>
     *                            使用注意事项
     *                            1. onActivityResult 回调中 注意回调判断
     *                            2.相册权限相机权限判断判断
     */
    public static void selectfromalbum(final Activity activity,
                                       final int maxsize,
                                       int screenOrientation,
                                       int spanCount,
                                       int imageMemoryLimit,
                                       double imageRatioMaxLimit,
                                       double imageRatioMinLimit,
                                       int imageWidthMaxLimit,
                                       int imageHeightMaxLimit,
                                       boolean

                                               maxAutoFinish) {

        // Same permission request and denial handling as selectPhoto.
        AndPermission.with(activity)
                .runtime()
                .permission(PERMISSIONS)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                        LogUtils.i("权限判断", "拒绝");
                        if (AndPermission.hasAlwaysDeniedPermission(activity, PERMISSIONS)) {
                            // Open the specified page.
                            MatisseUtil.getAppDetailSettingIntent(activity);
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    // Grant path for the album-only picker.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtils.i("权限判断", "允许");
                        // The type set is fixed to MimeType.ofImage() instead of a caller-supplied
                        // set, and the R.style.Matisse_Zhihu theme is applied. No capture entry is
                        // added, so only existing images can be picked. Video limits stay 0 in the
                        // filter.
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .theme(R.style.Matisse_Zhihu)
                                .countable(maxsize > 1)
                                .addFilter(new MediaFilter.Builder()
                                        .setImageMemoryLimit(imageMemoryLimit)
                                        .setImageHeightMaxLimit(imageHeightMaxLimit)
                                        .setImageRatioMaxLimit(imageRatioMaxLimit)
                                        .setImageRatioMinLimit(imageRatioMinLimit)
                                        .setImageWidthMaxLimit(imageWidthMaxLimit)
                                        .build())//图片过滤
                                .showSingleMediaType(true)   //图片和视频只能选一种
                                .maxSelectable(maxsize)
                                .spanCount(spanCount)  //一行显示的数量
                                .restrictOrientation(screenOrientation)  //如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                .imageEngine(new GlideEngine())
                                .maxAutoFinish(maxAutoFinish)
                                .forResult(10);
                    }
                }).start();

    }

    /**
     * 混合导入图片和视频
     *
     * @param activity
     * @param maxImageSize          最大可以选择的图片数量
     * @param maxVideoSize          最大可以选择的视频数量
     * @param isCanMixSelect        图片视频限制总数
     * @param screenOrientation
     * @param spanCount
     * @param imageMemoryLimit
     * @param videoMemoryLimit      视频最大可以选择字节长度  单位kb
     * @param videoDurationLimit
     * @param videoDurationMinLimit
     * @param imageRatioMaxLimit
     * @param imageRatioMinLimit
     * @param imageWidthMaxLimit
     * @param imageHeightMaxLimit
     * @param maxAutoFinish
     */
    public static void selectAll(final Activity activity, final int maxImageSize,
                                 final int maxVideoSize,
                                 final boolean isCanMixSelect,
                                 int screenOrientation, int spanCount,
                                 int imageMemoryLimit,
                                 int videoMemoryLimit,
                                 int videoDurationLimit,
                                 int videoDurationMinLimit,
                                 double imageRatioMaxLimit,
                                 double imageRatioMinLimit,
                                 int imageWidthMaxLimit,
                                 int imageHeightMaxLimit,
                                 boolean

                                         maxAutoFinish) {
        // Both branches below share the permission flow and the full set of image and video
        // limits. They differ only in type exclusivity and in how the count is capped.
        AndPermission.with(activity)
                .runtime()
                .permission(PERMISSIONS)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                        LogUtils.i("权限判断", "拒绝");
                        if (AndPermission.hasAlwaysDeniedPermission(activity, PERMISSIONS)) {
                            // Open the specified page.
                            MatisseUtil.getAppDetailSettingIntent(activity);
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    // Grant path for the mixed image-and-video picker. isCanMixSelect decides
                    // which of the two configurations is built.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtils.i("权限判断", "允许");
                        // Choosing the mixed branch lets images and videos be selected together
                        // under one total cap.
                        if (isCanMixSelect) { //如果设置为了混合选择
                            // mediaTypeExclusive is false here, so images and videos can share one
                            // selection. The single total cap is the smaller of the two limits.
                            // For example, maxImageSize 9 and maxVideoSize 3 give 3, so at most 3
                            // items in total, of any mix.
                            Matisse.from(activity)
                                    .choose(MimeType.ofAll(), false)
                                    .countable(true)
                                    .capture(true)//是否包含拍照
                                    .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileProvider")) //拍照存储策略
                                    .maxSelectable(maxImageSize > maxVideoSize ? maxVideoSize : maxImageSize)//总数限制
                                    .addFilter(new MediaFilter.Builder()
                                            .setImageMemoryLimit(imageMemoryLimit)
                                            .setImageHeightMaxLimit(imageHeightMaxLimit)
                                            .setImageRatioMaxLimit(imageRatioMaxLimit)
                                            .setImageRatioMinLimit(imageRatioMinLimit)
                                            .setImageWidthMaxLimit(imageWidthMaxLimit)
                                            .setVideoDurationLimit(videoDurationLimit)
                                            .setVideoDurationMinLimit(videoDurationMinLimit)
                                            .setVideoMemoryLimit(videoMemoryLimit)
                                            .build())//图片和视频过滤
                                    .spanCount(spanCount)  //一行显示的数量
                                    .restrictOrientation(screenOrientation)//如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .maxAutoFinish(maxAutoFinish)
                                    .forResult(10);
                        } else {
                            // mediaTypeExclusive is true here, so one selection holds only images
                            // or only videos. maxSelectablePerMediaType then applies the cap of
                            // whichever type is picked. For example, with 9 and 3 the user may
                            // take up to 9 images or up to 3 videos, but not both.
                            Matisse.from(activity)
                                    .choose(MimeType.ofAll(), true)
                                    .countable(true)
                                    .capture(true)//是否包含拍照
                                    .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileProvider")) //拍照存储策略
                                    .maxSelectablePerMediaType(maxImageSize, maxVideoSize)//图片和视频分别限制数量
                                    .addFilter(new MediaFilter.Builder()
                                            .setImageMemoryLimit(imageMemoryLimit)
                                            .setImageHeightMaxLimit(imageHeightMaxLimit)
                                            .setImageRatioMaxLimit(imageRatioMaxLimit)
                                            .setImageRatioMinLimit(imageRatioMinLimit)
                                            .setImageWidthMaxLimit(imageWidthMaxLimit)
                                            .setVideoDurationLimit(videoDurationLimit)
                                            .setVideoDurationMinLimit(videoDurationMinLimit)
                                            .setVideoMemoryLimit(videoMemoryLimit)
                                            .build())//图片和视频过滤
                                    .spanCount(spanCount)  //一行显示的数量
                                    .restrictOrientation(screenOrientation)//如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .maxAutoFinish(maxAutoFinish)
                                    .forResult(10);
                        }
                    }
                }).start();
    }

    /**
     * 裁剪选择 活动返回onactivityresult 回调中
     *
     * @param activity
     * @param mimeTypeSet
     * @param screenOrientation   ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 设置显示为竖屏
     * @param spanCount
     * @param imageMemoryLimit
     * @param imageRatioMaxLimit
     * @param imageRatioMinLimit
     * @param imageWidthMaxLimit
     * @param imageHeightMaxLimit
     * @param maxAutoFinish
     */
    public static void clipOnePhoto(final Activity activity,
                                    final Set<MimeType> mimeTypeSet,
                                    int screenOrientation,
                                    int spanCount,
                                    int imageMemoryLimit,
                                    double
                                            imageRatioMaxLimit,
                                    double imageRatioMinLimit,
                                    int imageWidthMaxLimit,
                                    int imageHeightMaxLimit,
                                    boolean
                                            maxAutoFinish) {

        // Same permission flow as the other pickers.
        AndPermission.with(activity)
                .runtime()
                .permission(PERMISSIONS)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        // Storage permission are not allowed.
                        LogUtils.i("权限判断", "拒绝");
                        if (AndPermission.hasAlwaysDeniedPermission(activity, PERMISSIONS)) {
                            // Open the specified page.
                            MatisseUtil.getAppDetailSettingIntent(activity);

                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    // Grant path for the single-photo pick whose result the caller processes
                    // further.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtils.i("权限判断", "允许");
                        // Selection is fixed at one item without numbering, whatever the caller
                        // wants. Request code 30 lets onActivityResult tell this flow apart from
                        // the others, which all use 10. This method does not start any cropping
                        // itself, so the caller must do it on result.
                        Matisse.from(activity)
                                .choose(mimeTypeSet, false)
                                .countable(false)
                                .capture(true)//是否包含拍照
                                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileProvider")) //拍照存储策略
                                .maxSelectable(1)
                                .addFilter(new MediaFilter.Builder()
                                        .setImageMemoryLimit(imageMemoryLimit)
                                        .setImageHeightMaxLimit(imageHeightMaxLimit)
                                        .setImageRatioMaxLimit(imageRatioMaxLimit)
                                        .setImageRatioMinLimit(imageRatioMinLimit)
                                        .setImageWidthMaxLimit(imageWidthMaxLimit)
                                        .build())//图片过滤
                                .showSingleMediaType(true)   //图片和视频只能选一种
                                .spanCount(spanCount)  //一行显示的数量
                                .restrictOrientation(screenOrientation)//如 ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .maxAutoFinish(maxAutoFinish)
                                .forResult(30);
                    }
                }).start();
    }


}
