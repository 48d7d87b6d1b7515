/*
 * Static helpers that add or strip one platform path separator at either end of a path string,
 * write a byte array to a file, and read a whole file back into memory. The write helper reports
 * failure as false and the read helper reports I/O failure as null, instead of throwing.
 */
package de.quavirel.react_native_background_updater.helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    /**
     * Only one separator is stripped: with "/" as separator, "a//" becomes "a/".
     */
    public static String removeTrailingPathSeparator(String path){
        if(path.endsWith(File.separator))
            return path.substring(0, path.length() - File.separator.length());
        return path;
    }

    public static String removeLeadingPathSeparator(String path){
        if(path.startsWith(File.separator))
            return path.substring(File.separator.length(), path.length());
        return path;
    }

    public static String includeTrailingPathSeparator(String path){
        if(!path.endsWith(File.separator))
            return path + File.separator;
        return path;
    }

    public static String includeLeadingPathSeparator(String path){
        if(!path.startsWith(File.separator))
            return File.separator + path;
        return path;
    }

    /**
     * Null data returns false without opening the file. Otherwise the file is created or
     * truncated, and any exception while opening or writing prints its stack trace and yields
     * false.
     */
    public static boolean writeDataToFile(File file, byte[] data){
        if(data == null)
            return false;

        try (FileOutputStream fos = new FileOutputStream(file)) {

            fos.write(data);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads in chunks of readSize bytes until read reports 0 or -1. readSize must be positive: a
     * zero-length buffer makes read return 0, so the loop ends at once and null comes back.
     */
    public static byte[] readFileAsByteArray(File file, int readSize){
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[readSize];
            int size;

            while((size = fis.read(buffer)) > 0){
                baos.write(buffer, 0, size);
            }

            try {
                // An empty file returns null, the same as a missing or unreadable file, so callers
                // cannot tell these cases apart.
                if(baos.toByteArray().length > 0){
                    return baos.toByteArray();
                }
                return null;
            }
            finally {
                baos.close();
            }
        }
        catch (IOException ex){
        }
        return null;
    }
}
