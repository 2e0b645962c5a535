/*
 * Downloads a firmware file over HTTP into a "firmware" folder under the app cache and checks any
 * file's MD5 against an expected hex digest. One shared instance comes from getInstance, and
 * callers set name, callBack and dir (through init) on it before calling download. download queues
 * the request, and writeFile then streams the body to dir/name on OkHttp's callback thread,
 * reporting progress to callBack. getFilePath rebuilds the same dir/name path so a caller can
 * locate the finished file or pass it to verifyInstallPackage.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl;

import android.content.Context;

import com.phy.ota.sdk.OTASDKUtils;
import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import app.log.LogHelper;

import app.download.DownloadCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirmWareManager implements Serializable {

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    public static FirmWareManager manager;

    /**
     * Receives 0 to 100 for each chunk written, 101 once the file is flushed, and -1 on any error
     * while writing; writeFile calls it without a null check.
     */
    public DownloadCallback callBack;

    /**
     * File name under dir, used both when writing the download and in getFilePath.
     */
    public String name;

    /**
     * Set only in init, so init must run before download or getFilePath resolve paths against it.
     */
    public File dir;

    private OTASDKUtils otasdkUtils;

    public boolean isStart;

    public static FirmWareManager getInstance() {
        if (manager == null) {
            manager = new FirmWareManager();
        }
        return manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates the cache subfolder, only while otasdkUtils is null, and returns that field as it
     * stands.
     */
    public OTASDKUtils init(Context context, UpdateFirewareCallBack callBack) {
        if (otasdkUtils == null) {
            dir = new File(context.getCacheDir(), "/firmware");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return otasdkUtils;
    }

    /**
     * 校验是否可以安装
     */
    public boolean verifyInstallPackage(String path, String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File check = new File(path);
            InputStream in = new FileInputStream(check);
            long totalReadBytes = 0;
            byte[] buffer = new byte[4096];
            long total = check.length();
            // Reads until the byte count reaches the length taken before reading, or until the
            // thread is interrupted.
            while (totalReadBytes < total && !Thread.interrupted()) {
                int bytesRead = in.read(buffer);
                totalReadBytes += bytesRead;
                digest.update(buffer, 0, bytesRead);
            }
            //判断两个md5是否相等，如果相等则可以安装了
            String readMd5 = bytesToHexString(digest.digest());
            if (readMd5 == null) {
                readMd5 = "";
            }

            // Case-insensitive match, so "AB12" equals "ab12"; a missing file, a null md5 or any
            // other exception gives false.
            return readMd5.toLowerCase().equals(md5.toLowerCase());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes each byte as two hex digits, high nibble first: byte -1 (0xFF) gives (-1>>4)&0x0F =
     * 15 and -1&0x0F = 15, so "ff"; the mask drops sign extension. Null or empty input returns
     * null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            stringBuilder.append(Integer.toHexString((src[i] >> 4) & 0x0F));
            stringBuilder.append(Integer.toHexString(src[i] & 0x0F));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns at once; a failure is only logged, and a non-successful response writes nothing, so
     * callBack is not called in either case.
     */
    public void download(final String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.logInfo("myTag", "下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    writeFile(response, name);
                }
            }
        });
    }

    private void writeFile(Response response, String fileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[2048];
        int len = 0;
        File file = new File(dir, fileName);
        long total = 0;
        long sum = 0;
        try {
            is = response.body().byteStream();
            total = response.body().contentLength();
            fos = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                sum += len;
                // Percent of contentLength written so far, e.g. sum 512 of total 2048 gives 25.
                int progress = (int) (sum * 1.0f / total * 100);
                callBack.onDownloadCallBack(progress);
            }
            fos.flush();
            // 101, just above the percentage range, tells callBack the file is complete.
            callBack.onDownloadCallBack(101);

        } catch (Exception e) {
            callBack.onDownloadCallBack(-1);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
        LogHelper.logInfo("myTag", "下载成功");
    }

    public String getFilePath() {
        File file = new File(dir, name);
        return file.getAbsolutePath();
    }


    public void setCallBack(DownloadCallback callBack) {
        this.callBack = callBack;
    }
}
