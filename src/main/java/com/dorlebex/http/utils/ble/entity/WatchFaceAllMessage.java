/*
 * Groups one store listing: a base URL, a diy type code, one WatchFacePic, and lists of classes
 * and tags. Each is exposed through a getter and setter with no logic.
 */
package com.dorlebex.http.utils.ble.entity;

import com.dorlebex.http.utils.layout.entity.WatchFacePic;
import java.io.Serializable;
import java.util.List;

/**
 * The store list of watchface/getMain3: classes, tags, the base pictures and the baseUrl all relative paths are joined to.
 */
public class WatchFaceAllMessage implements Serializable {

    /**
     * Stored apart from the relative paths. Nothing here joins them or normalizes a trailing
     * slash, so that is left to the readers.
     */
    public String baseUrl;
    public int diyType;
    public WatchFacePic watchBasePic;
    /**
     * Both lists stay null, not empty, until set.
     */
    public List<WatchFaceClassMessage> classifies;
    public List<WatchTagMessage> tagBriefs;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getDiyType() {
        return diyType;
    }

    public void setDiyType(int diyType) {
        this.diyType = diyType;
    }

    public WatchFacePic getWatchBasePic() {
        return watchBasePic;
    }

    public void setWatchBasePic(WatchFacePic watchBasePic) {
        this.watchBasePic = watchBasePic;
    }

    public List<WatchFaceClassMessage> getClassifies() {
        return classifies;
    }

    public void setClassifies(List<WatchFaceClassMessage> classifies) {
        this.classifies = classifies;
    }

    public List<WatchTagMessage> getTagBriefs() {
        return tagBriefs;
    }

    public void setTagBriefs(List<WatchTagMessage> tagBriefs) {
        this.tagBriefs = tagBriefs;
    }
}
