/*
 * Asks the server for temporary upload credentials for one bucket and passes the parsed
 * UploadFileKey to the callback through the inherited enqueue.
 */
package cloud;

import com.dorlebex.http.utils.file.entity.UploadFileKey;

import api.ApiCallbacks;
import app.config2.HttpManager;

/**
 * Temporary upload credentials for one storage bucket.
 */
public class TempKeyFetcher extends ApiCallbacks {

    public void fetch(String bucket, ResponseCallback callback) {
        enqueue(callback, UploadFileKey.class, HttpManager.getInstance().getApiService()
                .getUploadKey(bucket, HttpManager.getInstance().buildHeaders("/file/getKey")));
    }
}
