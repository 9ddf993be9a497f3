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
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } catch (IOException e) {
            SeuLogUtil.error(e);
        }
    }

    /** Unpacks the zip into the folder outPathString (made when missing). */
    public static void UnZipFolder(File zipFile, String outPathString) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(outPathString, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = zip.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
