package de.quavirel.react_native_background_updater.scheduler;

import android.content.Context;
import android.util.Log;

import de.quavirel.react_native_background_updater.helper.FileHelper;
import de.quavirel.react_native_background_updater.helper.StringHelper;
import de.quavirel.react_native_background_updater.helper.WebHelper;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdaterJob {

    /**
     * Called at the end of every performUpdate, even when nothing was downloaded; any exception it
     * throws is swallowed.
     */
    public static abstract class UpdateHandler{
        public abstract void update(UpdaterJob who);
    }

    private final String TAG = "UpdateJob";

    /**
     * setResultType and setBufferType accept only these *Value strings, and any other string falls
     * back to the default.
     */
    public static final String ResultTypeNoneValue = "result_none";
    public static final String ResultTypeFileValue = "result_file";
    public static final String ResultTypeBase64Value = "result_base64";
    public static final String ResultTypeJSONValue = "result_json";

    public static final String ResultTypeNoneName = "resultTypeNone";
    public static final String ResultTypeFileName = "resultTypeFile";
    public static final String ResultTypeBase64Name = "resultTypeBase64";
    public static final String ResultTypeJSONName = "resultTypeJSON";

    public static final String BufferTypeNoneValue = "buffer_none";
    public static final String BufferTypeMemoryValue = "buffer_memory";
    public static final String BufferTypeCacheFileValue = "buffer_cachefile";
    public static final String BufferTypeFileValue = "buffer_file";

    public static final String BufferTypeNoneName = "bufferTypeNone";
    public static final String BufferTypeMemoryName = "bufferTypeMemory";
    public static final String BufferTypeCacheFileName = "bufferTypeCacheFile";
    public static final String BufferTypeFileName = "bufferTypeFile";


    private static final int READ_BUFFER_SIZE = 4096;

    private Context ctx;
    private UpdateHandler handler;
    private String name;
    /**
     * Seconds; compared against whole elapsed seconds in checkNeedsUpdate.
     */
    private long updateEvery;

    private Date lastUpdate;
    /**
     * Starts as true, so the first check after construction selects the job unless it is already
     * updating.
     */
    private boolean needsUpdate;
    private boolean isUpdating;
    private boolean hadRemoteError;

    private String resultType;
    private String bufferType;
    private String requestURL;
    private boolean doNotCache;
    private boolean doNotReload;
    private boolean allowAllHTTPStatusCodes;
    private long remoteErrorUpdateInterval;
    /**
     * Seconds; converted to milliseconds for both the connect and the read timeout.
     */
    private long timeoutIntervalSec;

    /**
     * Last accepted payload. It is kept across runs so that a failed reload can fall back to the
     * previous value.
     */
    private byte[] data;

    public UpdaterJob(String name, long updateEvery, Context ctx, UpdateHandler handler){
        this.name = name;
        this.updateEvery = updateEvery;
        this.remoteErrorUpdateInterval = updateEvery;
        this.handler = handler;
        this.ctx = ctx;
        this.hadRemoteError = false;
        this.needsUpdate = true;
        this.lastUpdate = new Date();
        this.isUpdating = false;
        this.requestURL = null;
        this.doNotCache = true;
        this.doNotReload = true;
        this.allowAllHTTPStatusCodes = false;
        this.timeoutIntervalSec = 30;
        this.data = null;
        this.bufferType = BufferTypeCacheFileValue;
        this.resultType = ResultTypeJSONValue;
    }

    public String getResultType() {
        return resultType;
    }

    /**
     * Resolves to <cacheDir>/rn-bgupdater/<name>. Writers pass true so the directory exists before
     * the write, while getData passes false and only tests for existence.
     */
    private File getCachePath(boolean createDirs){
        String dirSuffix = "rn-bgupdater";

        String basepath = FileHelper.includeTrailingPathSeparator(ctx.getCacheDir().getAbsolutePath());

        basepath = basepath + FileHelper.includeTrailingPathSeparator(dirSuffix);

        File path = new File(basepath);

        if(createDirs){
            path.mkdirs();
        }

        return new File(path, name);
    }

    /**
     * Same layout under the app's files directory, which the system does not clear the way it may
     * clear the cache directory.
     */
    private File getFilePath(boolean createDirs) {
        String dirSuffix = "rn-bgupdater";

        String basepath = FileHelper.includeTrailingPathSeparator(ctx.getFilesDir().getAbsolutePath());

        basepath = basepath + FileHelper.includeTrailingPathSeparator(dirSuffix);

        File path = new File(basepath);

        if(createDirs) {
            path.mkdirs();
        }

        return new File(path, name);
    }

    private void startUpdate(){
        Log.i(TAG, "Performing Job " + name);
        isUpdating = true;
    }

    /**
     * The finally block clears isUpdating and restarts the interval timer even when the handler
     * throws, and the method always returns true.
     */
    private boolean endUpdate(){
        try {
            handler.update(this);
        }
        catch (Exception ex){
        }
        finally {
            isUpdating = false;
            resetNeedsUpdate();
        }
        return true;
    }

    /**
     * hadRemoteError is cleared first, so only a failure in this run leaves it set. The file
     * branch is taken for a file result or a file or cache-file buffer, which includes the
     * defaults: cache file plus JSON. The memory branch is taken otherwise for a memory buffer or
     * a JSON or Base64 result. With a null URL, or with none result plus none buffer, nothing is
     * fetched but the handler still runs.
     */
    public boolean performUpdate(){
        startUpdate();

        hadRemoteError = false;

        if(requestURL != null && (resultType.equals(ResultTypeFileValue) || bufferType.equals(BufferTypeFileValue) || bufferType.equals(BufferTypeCacheFileValue)) ) {
            Log.w(TAG, "Performing FileUpdate Job " + name);
            doFileUpdate();
        }
        else if(requestURL != null && (bufferType.equals(BufferTypeMemoryValue) || resultType.equals(ResultTypeJSONValue) || resultType.equals(ResultTypeBase64Value)) ) {
            Log.w(TAG, "Performing MemoryUpdate Job " + name);
            doMemoryUpdate();
        }

        return endUpdate();
    }

    private void doMemoryUpdate(){

        // With doNotReload set, the download happens only while no data is held. Example: on a
        // second run with data already present, nothing is fetched.
        if(!doNotReload || data == null){
            byte[] result = loadUrlAsByteArray();
            if(result != null){

                // A body that fails both JSON parses leaves data unchanged and does not set
                // hadRemoteError.
                if(resultType.equals(ResultTypeJSONValue)){

                    String json = StringHelper.dataToString(result);

                    // only accept the payload if it parses as a JSON object or array
                    try {
                        new JSONObject(json);
                        data = result;
                    }catch (Exception ex){
                        try {
                            new JSONArray(json);
                            data = result;
                        }
                        catch (Exception ex1){
                        }
                    }
                }
                else{
                    data = result;
                }
            }
            else{
                // Only a null download counts as a remote error; an accepted empty body does not.
                hadRemoteError = true;
            }
        }
    }

    private void doFileUpdate(){

        byte[] result = null;

        File file;

        // Any buffer type other than file, including memory or none combined with a file result,
        // stores the download under the cache path.
        if(bufferType.equals(BufferTypeFileValue))
            file = getFilePath(true);
        else
            file = getCachePath(true);

        // A non-empty file on disk satisfies the run without touching the network.
        if(doNotReload){

            result = FileHelper.readFileAsByteArray(file, READ_BUFFER_SIZE);

            if(result != null)
                data = result;
        }

        if(result == null){

            // The previous bytes are saved as a fallback, and data is cleared so that
            // doMemoryUpdate's condition holds and it always downloads here.
            byte[] dataorigin = data;

            data = null;

            doMemoryUpdate();

            if(data != null){
                FileHelper.writeDataToFile(file, data);

                // For a file result, the bytes live only on disk, because getData returns the path
                // instead.
                if(resultType.equals(ResultTypeFileValue))
                    data = null;
            }
            else{
                // When the download failed or was rejected, the file's contents are tried first
                // and then the earlier in-memory bytes.
                data = FileHelper.readFileAsByteArray(file, READ_BUFFER_SIZE);
                if(data == null)
                    data = dataorigin;
            }

            // A none result keeps nothing in memory, though the file that was written remains on
            // disk.
            if(resultType.equals(ResultTypeNoneValue))
                data = null;
        }
    }

    private byte[] loadUrlAsByteArray(){

        WebHelper.URLLoader loader = new WebHelper.URLLoader();

        // Example: the default of 30 s becomes 30000 ms for each timeout.
        loader.setReadTimeout((int)timeoutIntervalSec * 1000);
        loader.setConnectTimeout((int)timeoutIntervalSec * 1000);
        loader.setAllowAllHTTPStatusCodes(allowAllHTTPStatusCodes);
        loader.setDoNotCache(doNotCache);
        loader.setReadBufferSize(READ_BUFFER_SIZE);

        return loader.loadUrlAsByteArray(requestURL);
    }

    /**
     * Restarts the interval from now, so the next time-based check counts from this moment.
     */
    public void resetNeedsUpdate(){
        this.needsUpdate = false;
        this.lastUpdate = new Date();
    }

    public void setNeedsUpdate(){
        this.needsUpdate = true;
    }

    public void setResultType(String resultType) {

        // A null argument throws NullPointerException at the first equals call, before any
        // fallback is applied.
        if(
            !resultType.equals(ResultTypeNoneValue) &&
                !resultType.equals(ResultTypeFileValue) &&
                !resultType.equals(ResultTypeBase64Value) &&
                !resultType.equals(ResultTypeJSONValue)
            )
            resultType = ResultTypeJSONValue;

        this.resultType = resultType;
    }

    public void setBufferType(String bufferType) {

        if(
                !bufferType.equals(BufferTypeNoneValue) &&
                !bufferType.equals(BufferTypeMemoryValue) &&
                !bufferType.equals(BufferTypeCacheFileValue) &&
                !bufferType.equals(BufferTypeFileValue)
            )
            bufferType = BufferTypeCacheFileValue;

        this.bufferType = bufferType;
    }

    public void setTargetURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public void setDoNotCache(boolean doNotCache) {
        this.doNotCache = doNotCache;
    }

    public void setDoNotReload(boolean doNotReload) {
        this.doNotReload = doNotReload;
    }

    public void setTimeoutInterval(long timeoutIntervalSec) {
        this.timeoutIntervalSec = timeoutIntervalSec;
    }

    public void setRemoteErrorUpdateInterval(long remoteErrorUpdateInterval) {
        this.remoteErrorUpdateInterval = remoteErrorUpdateInterval;
    }

    public void setAllowAllHTTPStatusCodes(boolean allowAllHTTPStatusCodes) {
        this.allowAllHTTPStatusCodes = allowAllHTTPStatusCodes;
    }

    public void setHasRemoteError(){
        hadRemoteError = true;
    }

    public boolean getHasRemoteError(){
        return hadRemoteError;
    }

    /**
     * An update in progress always yields false, and after that an explicit needsUpdate yields
     * true, before elapsed time is looked at. Math.abs makes a clock set backward count as elapsed
     * time as well. The result is stored in needsUpdate, so it stays true until resetNeedsUpdate
     * runs.
     */
    public boolean checkNeedsUpdate(){

         if(isUpdating) {
             Log.w(TAG, "isUpdating ");
             return false;
         }

         if(needsUpdate){
             Log.w(TAG, "needsUpdate Set ");
             return true;
         }

         if(lastUpdate == null) {
             Log.w(TAG, "lastUpdate Unset ");
             return true;
         }

         Date now = new Date();

         long diffInMillis = Math.abs(lastUpdate.getTime() - now.getTime());
         // Integer division truncates: 60 999 ms is 60 s, so with updateEvery = 60 the job is not
         // yet due. At 61 000 ms, 61 > 60 makes it due.
         long diffSecs = diffInMillis / 1000;

        Log.w(TAG, "diffSecs " + diffSecs);

        Log.w(TAG, "updateEvery " + updateEvery);

        needsUpdate = diffSecs > updateEvery;

         // After a remote error, this interval replaces updateEvery entirely. It defaults to
         // updateEvery unless a setter changed it.
         if(hadRemoteError)
            needsUpdate = (diffSecs > remoteErrorUpdateInterval);

         return needsUpdate;
    }

    public String getName(){
        return name;
    }

    /**
     * JSON and Base64 results return directly and keep data. A file result returns the path only
     * if the file exists; otherwise it falls through and returns null. For none or file results,
     * the in-memory bytes are dropped on the way out unless the buffer type is memory.
     */
    public Object getData() {

        if(resultType.equals(ResultTypeFileValue)) {

            File file;
            if(bufferType.equals(BufferTypeFileValue))
                file = getFilePath(false);
            else
                file = getCachePath(false);

            if(file.exists() && file.isFile())
                return "file://" + file.getAbsolutePath();
        }
        else if(resultType.equals(ResultTypeJSONValue))
            return StringHelper.dataToString(data);
        else if(resultType.equals(ResultTypeBase64Value))
            return StringHelper.dataToBase64(data);

        if(!bufferType.equals(BufferTypeMemoryValue))
            data = null;

        return null;
    }
}
