/* Stand-in for the Tencent COS SDK (com.qcloud.cos:cos-android), which Maven Central does not serve: the subset the
 * app calls. Uploads are HTTP PUTs (OkHttp) to <system property hitfit.server.url>/cos/<bucket>/<key>. */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** Talks to the object store with the given credentials. */
public class CosXmlService {

    /** Base URL of the server that stands in for COS; objects go to <base>/cos/<bucket>/<key>. */
    private static final String SERVER_URL_PROPERTY = "hitfit.server.url";
    private static final int CLIENT_ERROR_IO = 10001;
    private static final int CLIENT_ERROR_CREDENTIALS = 10002;

    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public String getAccessUrl(CosXmlRequest request) {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return (config.isHttps() ? "https://" : "http://") + request.getBucket() + ".cos." + config.getRegion()
                    + ".myqcloud.com/" + request.getCosPath();
        }
        base = base.trim();
        return base + (base.endsWith("/") ? "" : "/") + "cos/" + request.getBucket() + "/" + request.getCosPath();
    }

    /** Uploads request's file with one PUT, reporting progress, and blocks until the server answers. */
    public CosXmlResult putObject(CosXmlRequest request) throws CosXmlClientException, CosXmlServiceException {
        File file = new File(request.getSrcPath());
        if (!file.isFile()) {
            throw new CosXmlClientException(CLIENT_ERROR_IO, "upload file does not exist: " + file, null);
        }
        QCloudLifecycleCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(CLIENT_ERROR_CREDENTIALS, "cannot get credentials", e);
        }
        String url = getAccessUrl(request);
        Request.Builder http = new Request.Builder().url(url).put(new ProgressBody(file, request.getProgressListener()));
        // Only the session token is sent, as x-cos-security-token, and the request gets no
        // Authorization signature made from the secret id and key, unlike the COS SDK, which signs
        // each request with them.
        if (credentials instanceof SessionQCloudCredentials) {
            http.header("x-cos-security-token", String.valueOf(((SessionQCloudCredentials) credentials).getToken()));
        }
        try (Response response = client.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                // Only the status code and reason phrase are kept and the error body is not read,
                // unlike the COS SDK, whose service exception also carries the error code and
                // request id parsed from the response XML.
                throw new CosXmlServiceException(response.code(), "upload of " + request.getCosPath() + " failed: " + response.code() + " " + response.message());
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.accessUrl = url;
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(CLIENT_ERROR_IO, "upload of " + request.getCosPath() + " failed", e);
        }
    }

    private static final class ProgressBody extends RequestBody {
        private final File file;
        private final CosXmlProgressListener listener;

        ProgressBody(File file, CosXmlProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long done = 0;
            try (Source source = Okio.source(file)) {
                long read;
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.emit();
                    done += read;
                    if (listener != null) {
                        listener.onProgress(done, total);
                    }
                }
            }
        }
    }
}
