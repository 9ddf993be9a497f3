package com.minonix.iportal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Writes the file src into the zip as parentPath + entryName; a failure is logged. */
    public static void zipFiles(File src, ZipOutputStream out, String parentPath, String entryName) {
        try (InputStream in = new FileInputStream(src)) {
            out.putNextEntry(new ZipEntry(parentPath + entryName));
            copy(in, out);
            out.closeEntry();
        } catch (IOException e) {
            SeuLogUtil.error(e);
        }
    }

    /** Unpacks the zip into the folder outPathString (made when missing). */
    public static void UnZipFolder(File zipFile, String outPathString) throws IOException {
        try (InputStream in = new FileInputStream(zipFile)) {
            UnZipFolder(in, outPathString);
        }
    }

    /** Unpacks the zip read from in into the folder outPathString (made when missing). */
    public static void UnZipFolder(InputStream in, String outPathString) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            File f = new File(outPathString, e.getName());
            if (e.isDirectory()) {
                f.mkdirs();
                continue;
            }
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                copy(zip, out);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
