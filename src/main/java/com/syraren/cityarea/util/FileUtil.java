/*
 * Builds paths for files cached in the app's private files folder.
 */
package com.syraren.cityarea.util;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存工具
 */
public class FileUtil
{
    /**
     * 缓存根目录，以分隔符结尾
     */
    public static String getRoot(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 地址中最后一段路径作为文件名
     */
    public static String getUrlFileName(String url)
    {
        // For a/img/p1.png this gives p1.png; with no slash, lastIndexOf returns -1, so the whole
        // string is kept.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
