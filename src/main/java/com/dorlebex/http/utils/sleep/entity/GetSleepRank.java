/*
 * Parses the sleep-rank payload of a BaseResponse into an ItemData holding two int values,
 * deepSleep and wakeUp, and returns null when Gson rejects the JSON.
 */
package com.dorlebex.http.utils.sleep.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class GetSleepRank extends BaseResponse implements Serializable {


    public ItemData getData2(){
        ItemData o=null;
        Gson gson = new Gson();
        try {
            // The inherited data is first turned into a string by parseStringByData. A
            // JsonSyntaxException is printed and leaves o null, so callers must check the result.
            o = gson.fromJson(parseStringByData(data), ItemData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return o;
    }
    /**
     * Unlike GetSurvey.DataItem, this class is not static, so each instance belongs to an
     * enclosing GetSleepRank instance.
     */
    public class ItemData implements Serializable{

        public int deepSleep;
        public int wakeUp;

        public int getDeepSleep() {
            return deepSleep;
        }

        public int getWakeUp() {
            return wakeUp;
        }

        public void setDeepSleep(int deepSleep) {
            this.deepSleep = deepSleep;
        }

        public void setWakeUp(int wakeUp) {
            this.wakeUp = wakeUp;
        }
    }
}
