package ug;

import app.stripwidth.HttpRequestBean;
import com.pritezo.fitcloud.sdk.util.CRCUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

/**
 * Frame helpers of the message layer (see app/ble/msg): the 3-byte frame header, CRC16 trailer
 * and checksums ({@link CRCUtils#bdCrc16}), file types and the HTTP request payload of command 67.
 */
public final class ByteUtils2 {

    /** Protocol version written in the high nibble of header byte 0. */
    public static final int VERSION = 0;

    private ByteUtils2() {
    }

    /**
     * Header as hex: byte 0 = version (bits 7-4) | split flag (bit 0), bytes 1-2 = message id
     * (big-endian). The CRC flag (bit 1) stays clear; frames sent with a CRC get it from {@link #addCrc}.
     */
    public static StringBuffer buildHeader(int msgId, boolean split) {
        int flags = (VERSION << 4) | (split ? 0x01 : 0x00);
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%02X", flags & 0xFF));
        sb.append(String.format("%02X", (msgId >> 8) & 0xFF));
        sb.append(String.format("%02X", msgId & 0xFF));
        return sb;
    }

    /** CRC16 of [data] as two bytes, big-endian. */
    public static byte[] crc(byte[] data) {
        int crc = CRCUtils.INSTANCE.bdCrc16(data, data.length);
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /** [data] followed by its CRC16 (big-endian). */
    public static byte[] addCrc(byte[] data) {
        byte[] crc = crc(data);
        byte[] out = new byte[data.length + 2];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = crc[0];
        out[data.length + 1] = crc[1];
        return out;
    }

    /** CRC16 of [data] as four upper-case hex digits, the form the CRC bytes of a frame are logged in. */
    public static String checksum(byte[] data) {
        byte[] crc = crc(data);
        return String.format("%02X%02X", crc[0] & 0xFF, crc[1] & 0xFF);
    }

    /** Checksum of a whole file's bytes (same CRC16 as {@link #checksum}). */
    public static String calcChecksum(byte[] data) {
        return checksum(data);
    }

    /** Extension of the file name without the dot, lower case as named ("" without one). */
    public static String getFileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The HTTP request of command 67: UTF-8 JSON {"method", "url", "headers": {...}, "body"}.
     * Malformed data gives a request without URL.
     */
    public static HttpRequestBean toHttpRequest(byte[] data) {
        HttpRequestBean bean = new HttpRequestBean();
        if (data == null) return bean;
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            bean.method = json.optString("method", "GET").toUpperCase(Locale.ROOT);
            bean.url = json.optString("url", null);
            bean.body = json.has("body") ? json.optString("body") : null;
            JSONObject headers = json.optJSONObject("headers");
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bean.headers.put(key, headers.optString(key));
                }
            }
        } catch (JSONException e) {
            bean.url = null;
        }
        return bean;
    }
}
