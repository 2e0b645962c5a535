/* Stand-in for the Tencent COS SDK (com.qcloud.cos:cos-android), which Maven Central does not serve: the subset the
 * app calls. Uploads are HTTP PUTs (OkHttp) to <system property hitfit.server.url>/cos/<bucket>/<key>. */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {

    void onSuccess(CosXmlRequest request, CosXmlResult result);

    /** Exactly one of the exceptions is non-null. */
    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
