/*
 * Streams an InputStream into a file under the external storage root, lists file names by suffix,
 * and closes a list of Closeables. Errors are printed, not thrown.
 */
package com.galderio.plugin_common.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Ends in "/", so the relative path is appended directly.
     */
    private String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * 将输入流写入SD卡上的文件
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            File dir = new File(SDPATH + path);
            // Creates any missing parent folders; the input stream is left open for the caller to
            // close.
            dir.mkdirs();
            file = new File(dir, fileName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals a failed copy or close; a partly written file may stay on disk.
            file = null;
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * 获取文件夹下指定后缀的文件名
     */
    public static ArrayList<String> getFileName(String dir, String suffix) {
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                // The suffix match is case-sensitive: ".TXT" does not match ".txt".
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    /**
     * Closes every item of the list, holding its lock; one that fails to close doesn't stop the rest.
     */
    public static void closeAll(List<? extends Closeable> list) {
        synchronized (list) {
            for (Closeable item : list) {
                try {
                    item.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
