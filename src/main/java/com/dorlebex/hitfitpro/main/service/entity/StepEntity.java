package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;

import java.util.List;

/**
 * Steps of one day synced from the watch (JSON of command 4097): the day total and its segments.
 */
public class StepEntity {

    private DailySteps dailySteps;
    private List<DailyStepsSegment> list;

    public DailySteps getDailySteps() {
        return dailySteps;
    }

    public void setDailySteps(DailySteps dailySteps) {
        this.dailySteps = dailySteps;
    }

    public List<DailyStepsSegment> getList() {
        return list;
    }

    public void setList(List<DailyStepsSegment> list) {
        this.list = list;
    }
}
