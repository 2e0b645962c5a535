/*
 * Response wrapper that turns the inherited data payload into a list of Item records, each
 * carrying two int ids and two strings. getList never returns null, so callers can iterate its
 * result directly.
 */
package com.dorlebex.http.utils.layout.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import response.BaseResponse;

public class BackGroundEntityWeb extends BaseResponse implements Serializable {

    public List<Item> list;

    public List<Item> getList(){
        // Each call converts and parses the payload again; no result is kept between calls.
        String data = parseStringByData(getData());
        List<Item> item = null;
        try{
            // The anonymous TypeToken subclass keeps the List<Item> element type, so Gson builds
            // Item objects rather than untyped maps.
            item = new Gson().fromJson(data,new TypeToken<List<Item>>(){}.getType());
        }catch (JsonSyntaxException e){

        }
        // Reached with null after a syntax error, which is swallowed silently, or when the text
        // parses to JSON null; both cases become an empty list.
        if(item==null){
            item = new ArrayList<>();
        }
        return item;
    }

    public static class Item implements Serializable{

        public int appId;
        public int faqId;
        public String matching;
        public String name;

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setFaqId(int faqId) {
            this.faqId = faqId;
        }

        public void setMatching(String matching) {
            this.matching = matching;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAppId() {
            return appId;
        }

        public int getFaqId() {
            return faqId;
        }

        public String getMatching() {
            return matching;
        }

        public String getName() {
            return name;
        }
    }
}
