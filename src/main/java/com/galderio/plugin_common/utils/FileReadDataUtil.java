/*
 * Static helpers for text files and folder trees: read a whole file as UTF-8, write a string to
 * name.txt, list plain file names, and delete or copy folders recursively. Failures are printed
 * and turned into an empty string, a false result or a silent return, never thrown.
 */
package com.galderio.plugin_common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileReadDataUtil {

    /**
     * Computed once when the class loads; callers build per-user paths beneath it.
     */
    public static String folder_name = Environment.getExternalStorageDirectory().getPath() + "/yuzhongxitong";

    /**
     * 读取txt文件内容
     */
    public static String txt2String(String path) {
        File file = new File(path);
        // A missing file has length 0, and opening it then throws, so the result is "".
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // A read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            // Decodes only the bytes actually read, in case the file shrank after its length was
            // taken.
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 写入txt文件，文件名加.txt
     */
    public static void writeTXT(String dir, String name, String text) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            // Overwrites any existing file with the same name.
            FileOutputStream out = new FileOutputStream(new File(folder, name + ".txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件夹下所有文件名
     */
    public static ArrayList<String> getAllFileName(String dir) {
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null for a missing path or a plain file, which gives an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    /**
     * 删除文件夹及其中文件
     */
    public static boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        // Returns false for a missing path or for a path that is a plain file.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    // Subfolders are emptied first because a non-empty directory can't be deleted;
                    // only the top folder's deletion decides the result.
                    deleteDirectory(f.getAbsolutePath());
                }
            }
        }
        return dirFile.delete();
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return file.isFile() ? deleteSingleFile(path) : deleteDirectory(path);
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path.
        return file.isFile() && file.delete();
    }

    /**
     * 复制文件夹
     */
    public static boolean copyDirectory(String src, String dst) {
        File srcDir = new File(src);
        File[] files = srcDir.listFiles();
        // Null when src is missing or isn't a folder, and then dst is never created.
        if (files == null) {
            return false;
        }
        File dstDir = new File(dst);
        dstDir.mkdirs();
        boolean copied = true;
        try {
            for (File f : files) {
                File target = new File(dstDir, f.getName());
                if (f.isDirectory()) {
                    // The &= keeps false once any subfolder fails, while the loop goes on copying
                    // the rest.
                    copied &= copyDirectory(f.getAbsolutePath(), target.getAbsolutePath());
                } else {
                    try (InputStream in = new FileInputStream(f);
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException stops the whole copy at that file; files already copied stay in dst.
            return false;
        }
        return copied;
    }
}
