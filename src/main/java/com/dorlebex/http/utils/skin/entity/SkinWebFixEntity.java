/*
 * Parses the web watch-face material reply. getList reads the payload returned by getData() as a
 * list of the static DataItem type, using Gson with a TypeToken. Errors are not caught here, so a
 * JSON parse failure reaches the caller.
 */
package com.dorlebex.http.utils.skin.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import response.BaseResponse;

/**
 * Web表盘素材  webFix
 */
public class SkinWebFixEntity extends BaseResponse implements Serializable {


    /**
     * Declared static, so Gson can build it without an enclosing entity. Each item carries an id,
     * the skinId it belongs to, a name, an md5, a url, and the areaOn and areaOff strings.
     */
    public static class DataItem implements Serializable{
        public int id;
        public int skinId;
        public String name;
        public String md5;
        public String url;
        public String areaOn;
        public String areaOff;

        public String getAreaOff() {
            return areaOff;
        }

        public String getAreaOn() {
            return areaOn;
        }

        public int getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public int getSkinId() {
            return skinId;
        }

        public String getUrl() {
            return url;
        }

        public void setAreaOff(String areaOff) {
            this.areaOff = areaOff;
        }

        public void setAreaOn(String areaOn) {
            this.areaOn = areaOn;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSkinId(int skinId) {
            this.skinId = skinId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * 解析列表数据
     */
    public List<DataItem> getList(){
        // The anonymous TypeToken keeps the List<DataItem> element type, so Gson builds DataItem
        // objects.
        Type type = new TypeToken<List<DataItem>>() {}.getType();
        Gson gson  =new Gson();
        // Unlike the other entities, this method reads through getData() rather than the data
        // field directly, and it has no try block.
        return gson.fromJson( parseStringByData(getData()),type);
    }


}
