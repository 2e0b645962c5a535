/*
 * Response wrapper whose getData2 turns the inherited data payload into a TempKey object.
 */
package com.dorlebex.http.utils.file.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

/**
 * 获取上传文件key
 */

public class UploadFileKey extends BaseResponse implements Serializable {

    public TempKey getData2(){

        try {
            return new Gson().fromJson(parseStringByData(data), TempKey.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and reported as null, so callers must null-check the
            // result.
            e.printStackTrace();
            return null;
        }
    }


}
