/*
 * Decides, for each media item Matisse offers, whether it may be selected. A non-null
 * IncapableCause carries the reason shown to the user, and null means the item is accepted. Limits
 * are fixed at construction, usually through the nested Builder, and a limit of 0 disables its
 * check. The one exception is the one-second minimum on videos, which always applies. Checks run
 * in a fixed order, and the first failure is the only one reported.
 */
package com.brarerio.matisse_android_plugin.matisse;

import android.content.Context;
import android.graphics.Point;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片和视频的混合过滤器
 */
public class MediaFilter extends Filter {

    /**
     * 图片大小限制 单位kb  0表示不限制
     */
    private int mImageMemoryLimit;
    /**
     * Video limits: durations are in seconds and size is in KB. Each is compared only when it is
     * greater than 0.
     */
    private int mVideoDurationLimit;
    private int mVideoDurationMinLimit;
    private int mVideoMemoryLimit;


    /**
     * Image limits: the ratios are width divided by height, and the sizes are in pixels. Each is
     * ignored when 0 or negative.
     */
    private double mImageRatioMinLimit;
    private double mImageRatioMaxLimit;
    private int mImageWidthMaxLimit;
    private int mImageHeightMaxLimit;

    /**
     * @param mVideoDurationLimit    视频最大的时长 单位秒
     * @param mVideoDurationMinLimit 视频最小时长 单位秒
     * @param mVideoMemoryLimit      视频最大占用大小 单位kb
     * @param mImageMemoryLimit      图片过滤器限制的最大值  如果0表不限制 单位kb
     * @param mImageRatioMaxLimit
     * @param mImageRatioMinLimit
     * @param mImageWidthMaxLimit
     * @param mImageHeightMaxLimit
     */
    public MediaFilter(int mVideoDurationLimit, int mVideoDurationMinLimit, int mVideoMemoryLimit, int mImageMemoryLimit,
                       double mImageRatioMaxLimit, double mImageRatioMinLimit, int mImageWidthMaxLimit, int mImageHeightMaxLimit) {
        // The argument order must match the one Builder.build uses, because several parameters
        // share a type and a swap would compile silently.
        this.mImageMemoryLimit = mImageMemoryLimit;
        this.mVideoDurationLimit = mVideoDurationLimit;
        this.mVideoDurationMinLimit = mVideoDurationMinLimit;
        this.mVideoMemoryLimit = mVideoMemoryLimit;
        this.mImageRatioMinLimit = mImageRatioMinLimit;
        this.mImageRatioMaxLimit = mImageRatioMaxLimit;
        this.mImageWidthMaxLimit = mImageWidthMaxLimit;
        this.mImageHeightMaxLimit = mImageHeightMaxLimit;
    }

    /**
     * Builds a new set on every call, holding only MimeType.GIF, through an anonymous HashSet
     * subclass whose initializer adds the element.
     */
    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // The bitmap bounds are read before any type check, so they are fetched for videos too,
        // even though only the image branch uses them.
        Point bound = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        //判断大小
        if (item.size == 0) {
            // A size of 0 rejects the item before any type-specific check.
            return new IncapableCause(1, "无效选项，请重新选择");
        }
        // 处理图片
        if (item.isImage()) {
            // KB is converted to bytes as a long so the product cannot overflow an int. For
            // example, 100*1024 KB becomes 104,857,600 bytes.
            if (mImageMemoryLimit > 0 && item.size > mImageMemoryLimit*1024L) {

                return new IncapableCause(1, "图片大小不能超过"+ getMemoryStr(mImageMemoryLimit));
            }
            // Width and height are checked only against upper bounds. A value equal to the limit
            // passes.
            if (mImageWidthMaxLimit>0&&bound.x>mImageWidthMaxLimit){
                return new IncapableCause(1, "图片宽度不能大于"+mImageWidthMaxLimit+"像素，请重新处理图片后再上传哦~");
            }
            if (mImageHeightMaxLimit>0&&bound.y>mImageHeightMaxLimit){
                return new IncapableCause(1, "图片高度不能大于"+mImageHeightMaxLimit+"像素，请重新处理图片后再上传哦~");
            }

            //宽高比判断
            double ratio = (bound.x * 1.0) / (bound.y * 1.0);
            // The ratio is computed in doubles. For example, 1920 by 1080 gives about 1.78, which
            // fails a max limit of 1.5 and passes a min of 1.0.
            if (mImageRatioMinLimit > 0
                    &&ratio < mImageRatioMinLimit) {
                return new IncapableCause(1, "宽高比不能小于"+mImageRatioMinLimit);
            }
            if (mImageRatioMaxLimit >0
                    &&ratio > mImageRatioMaxLimit) {
                return new IncapableCause(1, "宽高比不能大于"+mImageRatioMaxLimit);
            }
        }
        // 处理视频
        if (item.isVideo()) {
            // item.duration is compared against seconds times 1000, so it is in milliseconds.
            // Anything under 1000 ms fails first, whatever the limits. The else-if chain then
            // reports size, then minimum duration, then maximum duration, stopping at the first
            // failure.
            if (item.duration < 1000) {
                return new IncapableCause(1, "视频时长过短，无法上传");
            } else if(mVideoMemoryLimit>0&&item.size>mVideoMemoryLimit*1024L) {
                return new IncapableCause(1, "视频大小不能超过" + getMemoryStr(mVideoMemoryLimit));
            } else if (mVideoDurationMinLimit > 0 && item.duration < mVideoDurationMinLimit * 1000) {
                return new IncapableCause(1, "视频长度不能小于" + getVideoDurationStr(mVideoDurationMinLimit));
            } else if (mVideoDurationLimit > 0 && item.duration > mVideoDurationLimit * 1000) {
                return new IncapableCause(1, "视频长度不能大于" + getVideoDurationStr(mVideoDurationLimit));
            }
        }

        // Null tells Matisse the item passes every check.
        return null;
    }

    /**
     * 转换大小数据 单位kb
     * @param size
     * @return
     */
    String getMemoryStr(int size){
        // Uses integer division, so values are truncated, not rounded. For example, 1536 KB shows
        // as "1MB" and 2,097,152 KB as "2GB". Zero or negative input yields "0KB".
        if (size>0){
            if (size<1024){
                return size+"KB";
            }else if (size<1024*1024){
                return size/1024+"MB";
            }else {
                return size /1024/1024+"GB";
            }
        }
        return 0+"KB" ;
    }

    /**
     * 转换视频时长数据 单位秒
     * @param size
     * @return
     */
     String getVideoDurationStr(int size){
        // Truncates the same way: 90 seconds shows as "1分钟" and 7200 seconds as "2小时".
        // Non-positive input yields the plain seconds form for 0.
        if (size>0){
            if (size<60){
                return size+"秒钟";
            }else if (size<60*60){
                return size/60+"分钟";
            }else {
                return size/60 /60+"小时";
            }
        }
        return 0+"秒" ;
    }

    /**
     * Fluent collector for MediaFilter limits. Any setter left uncalled keeps the field default of
     * 0, which disables that check. This is how selectVideo leaves all image checks off.
     */
    static class Builder {

        int mVideoDurationLimit;
        int mVideoDurationMinLimit;
        int mVideoMemoryLimit;


        int mImageMemoryLimit;
        double mImageRatioMinLimit;
        double mImageRatioMaxLimit;
        int mImageWidthMaxLimit;
        int mImageHeightMaxLimit;


        Builder setVideoDurationLimit(int videoDurationLimit) {
            mVideoDurationLimit = videoDurationLimit;
            return this;
        }

        Builder setVideoDurationMinLimit(int videoDurationMinLimit) {
            mVideoDurationMinLimit = videoDurationMinLimit;

            return this;
        }

        Builder setVideoMemoryLimit(int memoryLimit) {
            mVideoMemoryLimit = memoryLimit;
            return this;
        }

        Builder setImageMemoryLimit(int memoryLimit) {
            mImageMemoryLimit = memoryLimit;
            return this;
        }
        Builder setImageRatioMaxLimit(double imageRatioMaxLimit){
            mImageRatioMaxLimit=imageRatioMaxLimit;
            return this;
        }
        Builder setImageRatioMinLimit(double imageRatioMinLimit){
            mImageRatioMinLimit=imageRatioMinLimit;
            return this;
        }
        Builder setImageWidthMaxLimit(int imageWidthMaxLimit){
            mImageWidthMaxLimit=imageWidthMaxLimit;
            return this;
        }
        Builder setImageHeightMaxLimit(int imageHeightMaxLimit){
            mImageHeightMaxLimit=imageHeightMaxLimit;
            return this;
        }

        /**
         * Each call creates a new MediaFilter from the current values, so one Builder can produce
         * several filters.
         */
        MediaFilter build(){

            return new MediaFilter(mVideoDurationLimit,mVideoDurationMinLimit,mVideoMemoryLimit,mImageMemoryLimit,
                    mImageRatioMaxLimit,mImageRatioMinLimit,mImageWidthMaxLimit,mImageHeightMaxLimit);
        }
    }
}
