/*
 * Parses the skin-list reply. The data payload is read as a DataItemBase made of one baseUrl and a
 * list of DataItem entries. getData2 joins that baseUrl to the front of each entry's zipUrl and
 * returns the list. It returns null when Gson yields no object or the JSON is malformed. parseData
 * is a separate holder that getData2 does not fill.
 */
package com.dorlebex.http.utils.skin.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 皮肤列表数据封装
 */
public class SkinHttpEntity extends BaseResponse implements Serializable {

    @Override
    public List<DataItem> getData2() {
        try {
            Gson gson = new Gson();
            // data is parsed again on every call, so each returned list is built from new objects.
            // The baseUrl is added once per call, not once more each time getData2 runs.
            String json = parseStringByData(data);
            DataItemBase dataItemBase =  gson.fromJson(json, DataItemBase.class);
            if (dataItemBase!=null){
                String urlBase = dataItemBase.getBaseUrl();
                List<DataItem> dataItems =  dataItemBase.getCfgs();
                // Each index is visited once. For baseUrl "base/" and a zipUrl of "a.zip", the
                // stored value becomes "base/a.zip".
                for (int i = 0; i < dataItems.size(); i++) {
                    // Removing an item and adding it back at the same index leaves the list's size
                    // and order as they were. Only the item's zipUrl changes.
                    DataItem temp = dataItems.remove(i);
                    temp.setZipUrl(urlBase+temp.getZipUrl());
                    dataItems.add(i,temp);
                }
                return dataItems;
            }
            return null;
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public List<DataItem> parseData;

    public List<DataItem> getParseData() {
        return parseData;
    }

    public void setParseData(List<DataItem> parseData) {
        this.parseData = parseData;
    }

    /**
     * Matches the shape of the data payload: a common URL prefix plus the list of skin entries
     * under "cfgs".
     */
    public class DataItemBase implements Serializable {
        public String baseUrl;
        public List<DataItem> cfgs;

        public String getBaseUrl() {
            return baseUrl;
        }

        public List<DataItem> getCfgs() {
            return cfgs;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setCfgs(List<DataItem> cfgs) {
            this.cfgs = cfgs;
        }
    }

    /**
     * Describes one skin entry. Before getData2 runs, zipUrl holds only the part that follows
     * baseUrl.
     */
    public class DataItem implements Serializable {
        public int bluetoothId;
        public int delStatus;
        public int deviceId;
        public int id;
        public String name;
        public String zipMd5;
        public String zipUrl;

        public int getBluetoothId() {
            return bluetoothId;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getZipMd5() {
            return zipMd5;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setBluetoothId(int bluetoothId) {
            this.bluetoothId = bluetoothId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }
        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
        public void setZipMd5(String zipMd5) {
            this.zipMd5 = zipMd5;
        }
        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }
    }

}
