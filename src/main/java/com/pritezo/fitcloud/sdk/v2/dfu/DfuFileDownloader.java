package com.pritezo.fitcloud.sdk.v2.dfu;

import android.net.Uri;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A Single yields one downloaded file or an error; mode, type and backupType travel with the url.
 */
public interface DfuFileDownloader {

    /**
     * Download the dfu file for the given dfu mode and type
     *
     * @return downloaded file
     */
    @NotNull
    Single<File> downloadDfuFile(@NotNull FcDfuManager.DfuMode mode, @NotNull FcDfuManager.DfuType type, @NotNull Uri url, byte backupType);

}
