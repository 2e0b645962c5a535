package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.SleepSegment;

import java.util.List;

/**
 * One night of sleep synced from the watch: the summary and its segments (null when the watch
 * sent only the summary).
 */
public class SleepEntity {

    private Sleep sleep;
    private List<SleepSegment> list;

    public Sleep getSleep() {
        return sleep;
    }

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
    }

    public List<SleepSegment> getList() {
        return list;
    }

    public void setList(List<SleepSegment> list) {
        this.list = list;
    }
}
