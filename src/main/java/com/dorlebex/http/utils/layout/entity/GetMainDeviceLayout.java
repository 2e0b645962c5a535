/*
 * Response wrapper whose getData2 parses the inherited data payload into a LayoutEntityBase
 * object.
 */
package com.dorlebex.http.utils.layout.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import response.BaseResponse;

public class GetMainDeviceLayout extends BaseResponse implements Serializable {

    public LayoutEntityBase getData2(){

        try {
            return new Gson().fromJson(parseStringByData(data), LayoutEntityBase.class);
        } catch (JsonSyntaxException e) {
            // A syntax error is printed and yields null instead of propagating, so callers must
            // check for null.
            e.printStackTrace();
            return null;
        }
    }


}
