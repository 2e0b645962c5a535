/* Stand-in for the Tencent COS SDK (com.qcloud.cos:cos-android), which Maven Central does not serve: the subset the
 * app calls. Uploads are HTTP PUTs (OkHttp) to <system property hitfit.server.url>/cos/<bucket>/<key>. */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
