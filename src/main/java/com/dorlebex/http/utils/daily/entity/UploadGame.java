/*
 * Reads a server reply whose data is a single object and decodes it into an UploadGameItem with
 * Gson.
 */
package com.dorlebex.http.utils.daily.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class UploadGame extends BaseResponse implements Serializable {

    /**
     * Returns null after printing the stack trace when the JSON is malformed; exceptions other
     * than JsonSyntaxException are not caught here.
     */
    public UploadGameItem getData2(){
        UploadGameItem result = null;
        Gson gson = new Gson();
        try{
            String strData  = parseStringByData(data);
            result = gson.fromJson(strData,UploadGameItem.class);
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return result;
    }


}
