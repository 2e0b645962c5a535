/*
 * Response wrapper whose inherited data payload is read two ways: getData2 reads it as a list of
 * DataItem records with an id, logo URL and name, and isData reads it as a boolean. The caller
 * picks the reading that matches the response. parseData is a separate holder that neither method
 * fills.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 获取游戏列表
 */

public class GetGameConfig extends BaseResponse implements Serializable {

    public List<DataItem> getData2(){
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<DataItem>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure gives false, including a syntax error or a JSON null that throws when unboxed to
     * boolean. So false also covers a payload that was not a boolean at all.
     */
    public boolean isData(){
        try {
            return new Gson().fromJson(parseStringByData(data),Boolean.class);
        } catch (Exception e) {
            return false;
        }
    }

    public List<DataItem> parseData;

    public List<DataItem> getParseData() {
        return parseData;
    }

    public void setParseData(List<DataItem> parseData) {
        this.parseData = parseData;
    }

    public class DataItem implements Serializable{

        public int id;
        public String logoUrl;
        public String name;

        public int getId() {
            return id;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
