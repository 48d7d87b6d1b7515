/*
 * Converts byte arrays to text, either decoded as UTF-8 or encoded as Base64 with Android's
 * default flags, which wrap the output with line breaks. Null input gives null.
 */
package de.quavirel.react_native_background_updater.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringHelper {

    public static String dataToString(byte[] data){
        if(data != null){
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return null;
    }

    public static String dataToBase64(byte[] data){
        if(data != null){
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
        return null;
    }
}
