/*
 * Parses the inherited response data into a list of DialHistoryItem records through Gson, using a
 * TypeToken for List<DialHistoryItem>. Each item exposes getters only, and Gson sets its public
 * fields by name, so JSON keys must match them exactly.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import response.BaseResponse;

public class GetDialHistoryBean extends BaseResponse implements Serializable {
    /**
     * A parse exception is printed and replaced by an empty list, but a null that Gson returns
     * without an exception passes straight through, so the result can still be null.
     */
    public List<DialHistoryItem> getData2() {
        List<DialHistoryItem> dialHistoryItems;
        try{
            dialHistoryItems = new Gson().fromJson(parseStringByData(data), new TypeToken<List<DialHistoryItem>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            dialHistoryItems = new ArrayList<>();
        }
        return dialHistoryItems;
    }

    /**
     * Static nested, so it can be built without an enclosing GetDialHistoryBean. Unlike the outer
     * class it is not Serializable. It has the same names and types as the matching fields of
     * WatchFaceStyleItem, plus startTime, endTime and mode.
     */
    public static class DialHistoryItem {
        public String picUrl;
        public String name;
        public long time;
        public int styleId;  // 表盘ID
        public long binSize;    // 表盘二进制文件大小
        public String binMd5;    // 表盘二进制文件md5
        public int dialType;    // 表盘类型
        public int bluetoothId; // 手表蓝牙id
        public int tagType;
        public long startTime;
        public long endTime;
        public int count;
        public int mode;
        public int history;     // 历史记录ID
        public int classifyId;
        public String binUrl;

        public int getHistory() {
            return history;
        }

        public int getClassifyId() {
            return classifyId;
        }

        public String getBinUrl() {
            return binUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getName() {
            return name;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getDialType() {
            return dialType;
        }

        public int getTagType() {
            return tagType;
        }

        public long getTime() {
            return time;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getBinMd5() {
            return binMd5;
        }

        public int getCount() {
            return count;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getBinSize() {
            return binSize;
        }

        public int getMode() {
            return mode;
        }

        public int getBluetoothId() {
            return bluetoothId;
        }

    }
}
