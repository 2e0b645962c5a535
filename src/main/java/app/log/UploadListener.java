/*
 * Callback for the outcome of a CosFileUploader upload, carrying either the access URL or an error
 * message.
 */
package app.log;

public interface UploadListener {
    void onUploadSuccess(String cosPath);


    void onUploadFailure(String errorMsg);
}
