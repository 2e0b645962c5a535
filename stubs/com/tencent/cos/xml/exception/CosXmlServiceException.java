/* Stand-in for the Tencent COS SDK (com.qcloud.cos:cos-android), which Maven Central does not serve: the subset the
 * app calls. Uploads are HTTP PUTs (OkHttp) to <system property hitfit.server.url>/cos/<bucket>/<key>. */
package com.tencent.cos.xml.exception;

/** The server answered the request with an error status. */
public class CosXmlServiceException extends Exception {

    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
