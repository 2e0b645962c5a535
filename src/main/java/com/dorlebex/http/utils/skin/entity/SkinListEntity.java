/*
 * Reads the skin-list reply's data payload as a list of SkinListItemEntity through getList.
 */
package com.dorlebex.http.utils.skin.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import response.BaseResponse;

/**
 * 获取皮肤列表
 */
public class SkinListEntity extends BaseResponse implements Serializable {

    public List<SkinListItemEntity> getList() {
        List<SkinListItemEntity> listItemEntityList;
        try {
            Gson gson = new Gson();
            String json = parseStringByData(data);
            listItemEntityList = gson.fromJson(json, new TypeToken<List<SkinListItemEntity>>() {
            }.getType());
        }catch (Exception e){
            // Any exception, not only a JSON error, ends in an empty list. A failed parse
            // therefore looks the same to callers as an empty list.
            listItemEntityList = new ArrayList<>();
        }
        return listItemEntityList;

    }


}
