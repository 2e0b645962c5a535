package com.dorlebex.http.utils.daily.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of a game upload: the stored scores.
 */
public class UploadGameItem implements Serializable {

    public List<UploadGameNewItem.DataItem> datas;

    public List<UploadGameNewItem.DataItem> getDatas() {
        return datas;
    }

    public void setDatas(List<UploadGameNewItem.DataItem> datas) {
        this.datas = datas;
    }
}
