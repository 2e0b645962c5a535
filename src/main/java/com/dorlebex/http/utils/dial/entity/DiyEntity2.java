/*
 * Reads a DIY dial resource reply into a four-level tree. A DataItem holds a base URL, addon
 * strings and fonts. Each DataItemFont holds a path, a picture and positions. Each DataItemPos
 * holds a path, an int slot and colors, and each DataItemColor holds picture, bin and color
 * strings. getData2 decodes the whole tree at once from the data text; the nested classes only
 * hold values.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class DiyEntity2 extends BaseResponse implements Serializable {

    /**
     * Any exception anywhere in the tree makes the whole result null, so no partial tree is ever
     * returned.
     */
    public DataItem getData2() {
        try{
            Gson gson = new Gson();
            String strData = parseStringByData(data);
            DataItem item = gson.fromJson(strData,DataItem.class);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public class DataItem implements Serializable {

        /**
         * Stored apart from the path, pic and bin strings below; no code here joins them.
         */
        public String baseUrl;

        /**
         * Gson leaves a list null, not empty, when the JSON omits it, so check addon, fonts, pos
         * and colors for null before iterating.
         */
        public List<String> addon;
        public List<DataItemFont> fonts;


        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public List<String> getAddon() {
            return addon;
        }

        public void setAddon(List<String> addon) {
            this.addon = addon;
        }

        public List<DataItemFont> getFonts() {
            return fonts;
        }

        public void setFonts(List<DataItemFont> fonts) {
            this.fonts = fonts;
        }
    }


    /**
     * Not static, so each instance belongs to a DiyEntity2, as do the other nested classes.
     */
    public class DataItemFont implements Serializable {
        public String path;
        /**
         * Although it shares its name with the int field of DataItemPos, this field is the list of
         * those position entries.
         */
        public List<DataItemPos> pos;
        public String pic;


        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public List<DataItemPos> getPos() {
            return pos;
        }

        public void setPos(List<DataItemPos> pos) {
            this.pos = pos;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    public class DataItemPos implements Serializable {
        public List<DataItemColor> colors;
        public String path;
        /**
         * The position value itself, as opposed to the list of positions held in DataItemFont.
         */
        public int pos;

        public List<DataItemColor> getColors() {
            return colors;
        }

        public void setColors(List<DataItemColor> colors) {
            this.colors = colors;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    public class DataItemColor implements Serializable {
        public String pic;
        public String bin;
        /**
         * The color is kept as text; this class does not parse or check its format.
         */
        public String color;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getBin() {
            return bin;
        }

        public void setBin(String bin) {
            this.bin = bin;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
