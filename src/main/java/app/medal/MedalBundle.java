/*
 * Pairs a list of medal entities with a count. The two are set independently, and nothing here
 * keeps the count equal to the list size.
 */
package app.medal;

import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;

import java.util.List;

/**
 * @ClassName: MedalBundle
 * @Description: 勋章列表与统计信息聚合模型。
 */
public class MedalBundle {
    public List<MedalEntity> medals;
    public int count;

    public List<MedalEntity> getMedals() {
        return medals;
    }

    public int getCount() {
        return count;
    }

    public void setMedals(List<MedalEntity> medals) {
        this.medals = medals;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
