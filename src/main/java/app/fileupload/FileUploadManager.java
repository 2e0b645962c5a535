package app.fileupload;

/**
 * Holder of the long-link (LP) file upload state. The MQTT reply handler only makes sure the single
 * instance exists when an upload is initialised or a block is acknowledged.
 */
public final class FileUploadManager {

    public static FileUploadManager instance;
}
