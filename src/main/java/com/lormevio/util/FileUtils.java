/*
 * File-system helpers for Base64 encoding, existence checks, preparing or emptying directories,
 * and resolving a content or file Uri to a path. The boolean helpers report false on null or blank
 * input instead of throwing, and the path-based methods go through toFile or StringUtil.isBlank
 * for that check. prepareFile and prepareDir return null on failure rather than throwing, and
 * deleteDirectory calls itself on nested directories.
 */
package com.lormevio.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;

public class FileUtils {

    public static String encodeBase64(byte[] b) {
        String result = null;
        if (b != null && b.length > 0) {
            // Null and zero-length arrays both give null, not an empty string; Base64.DEFAULT
            // inserts line breaks into long output.
            result = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return result;
    }

    public static boolean isNonEmptyFile(File file) {
        return fileExists(file) && file.isFile() && file.length() > 0;
    }

    public static boolean isExistingPath(String pathName) {
        return !StringUtil.isBlank(pathName) && fileExists(new File(pathName));
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 准备文件。确保父目录将被创建，确保文件不存在
     */
    public static File prepareFile(String filePath) {
        File res = null;
        if (!StringUtil.isBlank(filePath)) {
            File file = new File(filePath);
            // An existing file is deleted first, so the returned File does not exist and the
            // caller must create it; a failed delete or a parent directory that cannot be made
            // gives null.
            if (!fileExists(file) || file.delete()) {
                File dir = file.getParentFile();
                if (dir.exists() || dir.mkdirs()) {
                    res = file;
                }
            }
        }
        return res;
    }

    /**
     * 准备目录。只是确保目录存在
     */
    public static File prepareDir(String dirPath) {
        File res = null;
        if (!StringUtil.isBlank(dirPath)) {
            File dir = new File(dirPath);
            if (dir.exists() || dir.mkdirs()) {
                res = dir;
            }
        }
        return res;
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted and returns true; an existing directory returns false
        // because only regular files are deleted.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 删除目录下的所有文件（包括子目录中的文件），目录本身保留
     *
     * @param dirPath 目录路径
     * @return 是否成功删除
     */
    public static boolean deleteDirectory(String dirPath) {
        return deleteDirectory(toFile(dirPath));
    }

    public static boolean deleteDirectory(File file) {
        boolean res = true;
        if (file == null || !file.isDirectory()) {
            res = false;
        } else if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, which is reported as
            // failure.
            if (files == null) {
                res = false;
            } else {
                if (files.length > 0) {
                    // Stops at the first entry that cannot be removed, so later entries are left
                    // in place; subdirectories are emptied by recursion but, like the top
                    // directory, are not themselves removed.
                    for (File f : files) {
                        if (f != null) {
                            if (f.isFile()) {
                                if (!deleteFile(f)) {
                                    res = false;
                                    break;
                                }
                            } else if (f.isDirectory()) {
                                if (!deleteDirectory(f)) {
                                    res = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    public static File toFile(String path) {
        File res = null;
        if (!StringUtil.isBlank(path)) {
            res = new File(path);
        }
        return res;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String res = "";
        if (context != null && uri != null) {
            String scheme = uri.toString();
            if (scheme.startsWith("file:///")) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri.getPath(), opts);
                res = uri.getPath();
            } else {
                String[] proj = new String[]{MediaStore.Images.Media.DATA};
                // Other Uris are queried for the MediaStore DATA column; a null cursor, no rows or
                // a missing column all leave the result as the empty string.
                Cursor localCursor = context.getContentResolver().query(uri,
                        proj, null, null, null);
                if (localCursor != null && localCursor.moveToFirst()) {
                    int index = localCursor.getColumnIndex(proj[0]);
                    String str = index >= 0 ? localCursor.getString(index) : "";
                    localCursor.close();
                    res = str;
                }
            }
        }
        return res;
    }
}
