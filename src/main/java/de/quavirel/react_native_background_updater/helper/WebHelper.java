/*
 * Downloads one URL with an HTTP GET into an in-memory byte array. Each loader instance carries
 * its own buffer size, cache flag, status-code policy and timeouts, which the setters change
 * before loadUrlAsByteArray runs. Every failure comes back as null rather than an exception, and
 * the finally block disconnects the connection once it has been opened.
 */
package de.quavirel.react_native_background_updater.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebHelper {

    /**
     * Defaults are a 4096-byte read buffer, HTTP caches off, only 2xx statuses accepted, a 30 s
     * connect timeout and a 60 s read timeout.
     */
    public static class URLLoader {
        public static final String TAG = "WebHelper." + URLLoader.class.getSimpleName();

        private int readBufferSize = 4096;
        private boolean doNotCache = true;
        private boolean allowAllHTTPStatusCodes = false;
        /**
         * Both timeouts are in milliseconds, as HttpURLConnection expects, so 30 * 1000 means 30
         * seconds.
         */
        private int connectTimeout = 30 * 1000;
        private int readTimeout = 60 * 1000;

        public URLLoader(){
        }

        public int getReadBufferSize() {
            return readBufferSize;
        }

        public void setReadBufferSize(int readBufferSize) {
            this.readBufferSize = readBufferSize;
        }

        public boolean isDoNotCache() {
            return doNotCache;
        }

        public void setDoNotCache(boolean doNotCache) {
            this.doNotCache = doNotCache;
        }

        public boolean isAllowAllHTTPStatusCodes() {
            return allowAllHTTPStatusCodes;
        }

        public void setAllowAllHTTPStatusCodes(boolean allowAllHTTPStatusCodes) {
            this.allowAllHTTPStatusCodes = allowAllHTTPStatusCodes;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        /**
         * Returns the full body, which may be an empty array. It returns null on a malformed URL,
         * on an I/O failure, or on a status outside 200–299 while allowAllHTTPStatusCodes is
         * false. With that flag set, the body of a 404 is read from the error stream and returned.
         */
        public byte[] loadUrlAsByteArray(String URL){
            HttpURLConnection urlconn = null;
            try {
                Log.i(TAG, "Loading data from given url: '" + URL + "'");
                urlconn = (HttpURLConnection) new URL(URL).openConnection();
                urlconn.setRequestMethod("GET");
                urlconn.setRequestProperty("Content-length", "0");
                // The cache flag is inverted, so the default doNotCache = true turns HTTP caching
                // off.
                urlconn.setUseCaches(!doNotCache);
                urlconn.setAllowUserInteraction(false);
                urlconn.setConnectTimeout(connectTimeout);
                urlconn.setReadTimeout(readTimeout);
                urlconn.connect();

                int responseCode = urlconn.getResponseCode();

                // Example: a 304 with the flag off returns null even though no I/O error occurred.
                if(!allowAllHTTPStatusCodes && (responseCode < 200 || responseCode > 299)) {
                    return null;
                }

                InputStream in = null;

                try {
                    in = urlconn.getInputStream();
                }catch(IOException ex){
                    // fall back to the error body when the server answered with an error status
                    in = urlconn.getErrorStream();
                    // When there is no error body either, the original exception is rethrown into
                    // the outer catch, which turns it into null.
                    if(in == null)
                        throw ex;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte buf[] = new byte[readBufferSize];
                int read;

                while ((read = in.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }

                // The streams are closed in the finally block. If a close throws IOException, it
                // replaces the pending return and the outer catch yields null.
                try {
                    return baos.toByteArray();
                }
                finally {
                    baos.close();
                    in.close();
                }
            }
            catch (MalformedURLException ex){
                return null;
            }
            catch (IOException ex){
                return null;
            }
            finally {
                if (urlconn != null) {
                    try {
                        urlconn.disconnect();
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }
}
