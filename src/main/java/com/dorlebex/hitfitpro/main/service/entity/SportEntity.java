package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;

import java.util.List;

/**
 * One sport record synced from the watch (JSON list items of the sport commands): the record and
 * its segments.
 */
public class SportEntity {

    private Sport sport;
    private List<SportSegment> list;

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    public List<SportSegment> getList() {
        return list;
    }

    public void setList(List<SportSegment> list) {
        this.list = list;
    }
}
