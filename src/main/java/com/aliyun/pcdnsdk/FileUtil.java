/*
 * Computes MD5 hashes of files on disk and of bundled assets, and compares them. Both hashing
 * methods read in 100 KB chunks and render the digest as hex through BigInteger. They return null
 * on any failure. compareFileMD5 is true only when both hashes exist and are equal.
 */
package com.aliyun.pcdnsdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {
    /**
     * 100 * 1024 = 102400 bytes per read.
     */
    public static final int FILE_BUFFER_SIZE = 100 * 1024;


    /**
     * Returns false when the file is null or missing, or when either hash can't be computed.
     */
    public static boolean compareFileMD5(Context context, String assetsFile, File loadfile) {
        boolean result = false;
        if (loadfile != null && loadfile.exists()) {
            String fileMd5 = calculateFileMD5(loadfile);
            String assetMd5 = calculateAssetsFileMD5(context, assetsFile);

            if (fileMd5 != null && assetMd5 != null) {
                result = fileMd5.equals(assetMd5);
            }
        }
        return result;
    }

    public static String calculateFileMD5(File updateFile) {
        String result = null;
        // Directories and missing paths fail isFile, so the result is null.
        if (updateFile.isFile()) {
            String value = null;
            FileInputStream in = null;
            MessageDigest digester;
            try {
                byte[] buffer = new byte[FILE_BUFFER_SIZE];
                int len = 0;
                digester = MessageDigest.getInstance("MD5");
                in = new FileInputStream(updateFile);

                while ((len = in.read(buffer)) > 0) {
                    digester.update(buffer, 0, len);
                }
                in.close();

                // Signum 1 makes the digest a positive number. toString(16) drops leading zeros,
                // so a digest starting with byte 0x0f gives fewer than 32 characters. Both methods
                // do the same, so they still compare consistently.
                BigInteger bi = new BigInteger(1, digester.digest());
                value = bi.toString(16);

                if (value != null) {
                    result = value;
                }
            } catch (Exception e) {
                try {
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    public static String calculateAssetsFileMD5(Context context, String assetsFile) {
        String result = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsFile);
        } catch (Throwable e) {
            // A missing asset is only logged; in stays null, so the method returns null.
            PCDNLog.e("PCDN_TAG", "asset file not find:" + assetsFile);
        }

        if(null != in) {
            String value = null;
            MessageDigest digester;
            try {
                byte[] buffer = new byte[FILE_BUFFER_SIZE];
                int len = 0;
                digester = MessageDigest.getInstance("MD5");

                // The loop ends when read returns -1 at end of stream.
                while ((len = in.read(buffer)) > 0) {
                    digester.update(buffer, 0, len);
                }
                in.close();

                BigInteger bi = new BigInteger(1, digester.digest());
                value = bi.toString(16);

                if (value != null) {
                    result = value;
                }
            } catch (Exception e) {
                try {
                    in.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
