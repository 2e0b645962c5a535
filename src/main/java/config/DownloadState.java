package config;

/** Where the download service's package download stands. */
public enum DownloadState {
    IDLE,
    DOWNLOADING,
    COMPLETED,
    FAILED
}
