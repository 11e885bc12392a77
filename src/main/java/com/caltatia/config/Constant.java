package com.caltatia.config;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constant {

    /**
     * 分享平台: 0 WeChat, 1 WeChat Moments, 2 Sina Weibo, 3 QQ.
     */
    public static final int[] SHARED_TO_TYPE = {0, 1, 2, 3};

    /**
     * 分享内容: 0 the app itself.
     */
    public static final int[] SHARED_TYPE = {0};

    /**
     * 妈妈状态: 0 none given, 1 pregnant, 2 baby born.
     */
    public static final String[] STAGE = {"0", "1", "2"};

    /**
     * Where a third-party account's avatar is downloaded; the image type's extension may be added.
     */
    public static final String THIRD_ICON_IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "keegoo" + File.separator + "mmshq" + File.separator + "third_icon";
}
