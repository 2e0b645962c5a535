/*
 * Parses the reply to the log-configuration request. It reads the inherited data field in two
 * ways: getData2 reads it as a list of ConfigItem, and isData reads it as a boolean. Both methods
 * parse data afresh on each call and catch JsonSyntaxException, returning null or false.
 */
package com.dorlebex.http.utils.log.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/**
 * 获取日志等级请求返回实体解析类
 */
public class GetLogConfig  extends BaseResponse implements Serializable {

    @Override
    public List<ConfigItem> getData2() {
        try {
            Gson gson = new Gson();
            String json = parseStringByData(data);
            // The anonymous TypeToken keeps the List<ConfigItem> element type, so Gson builds
            // ConfigItem objects and not generic maps.
            return gson.fromJson(json,new TypeToken<List<ConfigItem>>(){}.getType());
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            // Malformed JSON gives null rather than an empty list, so callers must check for null.
            return null;
        }
    }

    @Override
    public boolean isData() {
        try {
            Gson gson = new Gson();
            String json = parseStringByData(data);
            return gson.fromJson(json, Boolean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Neither parsing method fills this field. It holds only what is stored through setParseData.
     */
    public List<ConfigItem> parseData;

    public List<ConfigItem> getParseData() {
        return parseData;
    }

    public void setParseData(List<ConfigItem> parseData) {
        this.parseData = parseData;
    }


    /**
     * Describes one configuration entry, with an id, a key, an integer level and a userList kept
     * as a single string.
     */
    public class ConfigItem implements Serializable{
        public int id;
        public String key;
        public int level;
        public String userList;

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public int getLevel() {
            return level;
        }

        public String getUserList(){
            return userList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setUserList(String userList) {
            this.userList = userList;
        }
    }
}
