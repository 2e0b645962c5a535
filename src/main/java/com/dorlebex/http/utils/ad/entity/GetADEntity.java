/*
 * Turns the inherited response payload into a list of DataItem records through Gson, and always
 * gives the caller a non-null list. getData2 hands the string from the inherited
 * parseStringByData(data) to Gson with a TypeToken for List<DataItem>. DataItem is a plain holder
 * whose public fields Gson fills by matching JSON keys to field names, so renaming a field changes
 * which key it reads.
 */
package com.dorlebex.http.utils.ad.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import response.BaseResponse;

public class GetADEntity extends BaseResponse implements Serializable {

    /**
     * Any exception during parsing is printed and swallowed; that case and a null result from Gson
     * both end as a fresh empty ArrayList, so callers can iterate without a null check.
     */
    public List<DataItem> getData2() {
        List<DataItem> items = null;
        try{
            items = new Gson().fromJson(parseStringByData(data), new TypeToken<List<DataItem>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public class DataItem implements Serializable {
        public int skip;
        public String url;
        public String media;
        public int type;
        public List<String> urlList;
        public List<String> mediaList;

        public String getMedia() {
            return media;
        }

        public List<String> getMediaList() {
            return mediaList;
        }

        public int getSkip() {
            return skip;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public void setMediaList(List<String> mediaList) {
            this.mediaList = mediaList;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }
}
