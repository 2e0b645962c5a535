/*
 * Uploads a local file to COS storage using temporary credentials. Each upload method asks
 * TempKeyFetcher for a temp key for a bucket, builds a CosXmlService through createService or
 * createReportService, and passes it to startUpload, which starts a TransferManager upload task.
 * The key is kept in the shared tempKey field, and the inner CredentialProvider reads that field
 * whenever the SDK asks for credentials, so the field must be set before the service is used.
 * Results go to the single listener field, which every upload on the same instance shares.
 */
package app.log;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlebex.http.utils.file.entity.TempKey;
import com.dorlebex.http.utils.file.entity.UploadFileKey;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import api.ApiCallbacks.ResponseCallback;
import cloud.TempKeyFetcher;

public class CosFileUploader {
    /**
     * Set on the first getInstance call; LogReporter uses this shared instance, while LogUploader
     * creates its own instances with new.
     */
    public static CosFileUploader instance;
    /**
     * Receives the outcome when an upload or key fetch finishes; while it is null, success and
     * failure are dropped without notice.
     */
    public UploadListener listener;
    /**
     * Written by createService and createReportService and read later by
     * CredentialProvider.fetchNewCredentials, so the value present when credentials are fetched
     * decides which key signs requests.
     */
    public TempKey tempKey;
    /**
     * Initial value only; uploadFile and uploadSdkFile overwrite it before fetching a key, and
     * uploadReportFile passes its own bucket name instead.
     */
    public String bucket = "oem-APP_ID/head";

    public static CosFileUploader getInstance() {
        if (instance == null) {
            instance = new CosFileUploader();
        }
        return instance;
    }

    /**
     * Builds an HTTPS service for the eu-frankfurt region. The key goes into the shared field
     * rather than into the provider, so a later call with another key changes what this service's
     * provider returns the next time it fetches credentials.
     */
    public CosXmlService createService(Context context, TempKey tempKey) {

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("eu-frankfurt")
                .isHttps(true).builder();
        this.tempKey = tempKey;
        CredentialProvider credentialProvider = new CredentialProvider();
        return new CosXmlService(context, serviceConfig, credentialProvider);
    }


    /**
     * Has the same effect as createService; only uploadReportFile calls it.
     */
    public CosXmlService createReportService(Context context, TempKey tempKey) {

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("eu-frankfurt")
                .isHttps(true).builder();
        this.tempKey = tempKey;
        CredentialProvider credentialProvider = new CredentialProvider();
        return new CosXmlService(context, serviceConfig, credentialProvider);
    }

    /**
     * Stores the file under "head/" + name, so a name of "a.png" becomes the object key
     * "head/a.png". A failed key fetch reaches the listener as "get temp key fail", while
     * exceptions in onSuccess, such as a cast failure when the response is not an UploadFileKey,
     * are only printed.
     */
    public void uploadFile(String name, String filePath, Context context) {
        LogHelper.logDebug("acme1", "getTmeKeyAndUploadFile: " + name);
        bucket = "oem-APP_ID";
        TempKeyFetcher fetcher = new TempKeyFetcher();
        fetcher.fetch(bucket, new ResponseCallback() {
            @Override
            public <T> void onFail(T response) {
                if (listener != null) {
                    listener.onUploadFailure("get temp key fail");
                }
            }

            @Override
            public <T> void onSuccess(T response) {
                try {
                    UploadFileKey uploadFileKey = (UploadFileKey) response;
                    TempKey tempKey = uploadFileKey.getData2();
                    CosXmlService cosXmlService = createService(context, tempKey);
                    // startUpload only queues the task; its outcome arrives later through the
                    // result listener set there.
                    startUpload(bucket, "head/" + name, filePath, cosXmlService);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Follows the same flow as uploadFile but uses the "sdk/" prefix, and any exception while
     * handling the key is swallowed without a log or a listener call.
     */
    public void uploadSdkFile(String name, String filePath, Context context) {
        LogHelper.logDebug("acme1", "getTmeKeyAndUploadFile: " + name);
        bucket = "oem-APP_ID";
        TempKeyFetcher fetcher = new TempKeyFetcher();
        fetcher.fetch(bucket, new ResponseCallback() {
            @Override
            public <T> void onFail(T response) {
                if (listener != null) {
                    listener.onUploadFailure("get temp key fail");
                }
            }

            @Override
            public <T> void onSuccess(T response) {
                try {
                    UploadFileKey uploadFileKey = (UploadFileKey) response;
                    LogHelper.logDebug("mavel**", "onSuccess: ");
                    TempKey tempKey = uploadFileKey.getData2();
                    CosXmlService cosXmlService = createService(context, tempKey);
                    startUpload(bucket, "sdk/" + name, filePath, cosXmlService);
                } catch (Exception e1) {

                }
            }
        });

    }

    /**
     * Uses the fixed bucket "report3-APP_ID" for both the key request and the upload, leaves the
     * bucket field untouched, and stores the object under the bare name with no folder prefix.
     */
    public void uploadReportFile(String name, String filePath, Context context) {
        LogHelper.logDebug("acme1", "getTmeKeyAndUploadFile: " + name);
        TempKeyFetcher fetcher = new TempKeyFetcher();
        fetcher.fetch("report3-APP_ID", new ResponseCallback() {
            @Override
            public <T> void onFail(T response) {
                if (listener != null) {
                    listener.onUploadFailure("get temp key fail");
                }
            }

            @Override
            public <T> void onSuccess(T response) {
                try {
                    UploadFileKey uploadFileKey = (UploadFileKey) response;
                    LogHelper.logDebug("mavel**", "onSuccess: ");
                    TempKey tempKey = uploadFileKey.getData2();
                    CosXmlService cosXmlService = createReportService(context, tempKey);
                    startUpload("report3-APP_ID", name, filePath, cosXmlService);
                } catch (Exception e1) {

                }
            }
        });

    }


    /**
     * Starts an asynchronous upload of filePath to bucket/name with default transfer settings; a
     * null service returns without notifying the listener.
     */
    public void startUpload(String bucket, String name, String filePath, CosXmlService cosXmlService) {
        if (cosXmlService == null) return;
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        COSXMLTask cosxmlTask = transferManager.upload(bucket, name, filePath, null);
        // Progress reports are received but ignored.
        cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                LogHelper.logDebug("mavel**", "---  onSuccess: " + new Gson().toJson(request));
                if (listener != null) {
                    // The result's accessUrl is what listeners get as cosPath; LogUploader
                    // forwards it to the server.
                    listener.onUploadSuccess(result.accessUrl);
                }

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // The service exception is printed only when no client exception is given.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                LogHelper.logDebug("mavel**", "onFail: file upload error");
                if (listener != null) {
                    listener.onUploadFailure("file upload error");
                }
            }
        });

        // State changes are ignored, so completion is handled only through the result listener.
        cosxmlTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }


        });

    }


    /**
     * Replaces the one listener for all later results, including those of uploads already running,
     * because the callbacks read the field when they fire.
     */
    public void setListener(UploadListener callback) {
        this.listener = callback;
    }

    /**
     * A non-static inner class so it can read the enclosing instance's tempKey; each time the SDK
     * calls fetchNewCredentials, it builds session credentials from the current key's secret ID,
     * secret key, session token, start time and expiry time.
     */
    public class CredentialProvider extends BasicLifecycleCredentialProvider {

        @Override
        public QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            SessionQCloudCredentials sessionQCloudCredentials = new SessionQCloudCredentials(tempKey.getCredentials().getTmpSecretId(),
                    tempKey.getCredentials().getTmpSecretKey(),
                    tempKey.getCredentials().getSessionToken(),
                    tempKey.getStartTime(),
                    tempKey.getExpiredTime());
            return sessionQCloudCredentials;
        }
    }
}
