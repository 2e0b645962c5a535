/* Stand-in for the Tencent COS SDK (com.qcloud.cos:cos-android), which Maven Central does not serve: the subset the
 * app calls. Uploads are HTTP PUTs (OkHttp) to <system property hitfit.server.url>/cos/<bucket>/<key>. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask extends COSXMLTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService cosXmlService;

    COSXMLUploadTask(CosXmlService cosXmlService, String bucket, String cosPath, String srcPath) {
        this.cosXmlService = cosXmlService;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
        this.request.setProgressListener(this::onProgress);
    }

    void start() {
        Thread thread = new Thread(() -> {
            onStateChanged(TransferState.IN_PROGRESS);
            try {
                // Every file goes up in one PUT here, whatever its size, while the COS SDK's
                // upload task switches to multipart upload for large files.
                CosXmlResult put = cosXmlService.putObject(request);
                COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
                result.httpCode = put.httpCode;
                result.httpMessage = put.httpMessage;
                result.accessUrl = put.accessUrl;
                onSuccess(result);
            } catch (CosXmlClientException e) {
                onFail(e, null);
            } catch (CosXmlServiceException e) {
                onFail(null, e);
            }
        }, "cos-upload");
        thread.start();
    }
}
