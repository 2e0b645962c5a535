/*
 * Wraps a dial reply whose data may be read in two ways: getData2 decodes it as a list of items
 * (id, picture, update time), and isData decodes it as one boolean. Both parse the same data text
 * independently on each call.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class DialItemEntity extends BaseResponse implements Serializable {

    /**
     * Malformed JSON prints the stack trace and returns null; a data value that decodes to null
     * also gives null.
     */
    public List<DataItem> getData2() {
        List<DataItem> result = null;
        Gson gson = new Gson();
        try {
            String strData = parseStringByData(data);
            // The TypeToken keeps DataItem as the element type; without it Gson would return map
            // objects.
            result = gson.fromJson(strData, new TypeToken<List<DataItem>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Not static, so each instance belongs to a DialItemEntity.
     */
    public class DataItem implements Serializable {

        public int id;
        public String pic;
        /**
         * A long, matching the millisecond-sized timestamps kept as longs in AIDialInfoItem.
         */
        public long updateTime;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Returns true only when data decodes to true. Malformed or non-boolean JSON throws and ends
     * in false. If Gson returns null, assigning it to the boolean unboxes null, which throws a
     * NullPointerException that the catch also turns into false.
     */
    public boolean isData() {
        boolean result = false;
        try {
            Gson gson = new Gson();
            String strData = parseStringByData(data);
            result = gson.fromJson(strData, Boolean.class);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

}
