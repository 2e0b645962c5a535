/*
 * Response wrapper that reads the inherited data payload either as a list of RankItemEntity via
 * getData2 or as a boolean via isData. It also holds a long time value set by callers.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class RankEntity extends BaseResponse implements Serializable {

    public List<RankItemEntity> getData2(){
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<RankItemEntity>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isData(){
        boolean is;
        // Only a JSON syntax error is turned into false, after its stack trace is printed; other
        // exceptions propagate to the caller.
        try{
            is = new Gson().fromJson(parseStringByData(data),Boolean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            is = false;
        }
        return is;
    }

    public long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
