/*
 * Turns one stored sport record into a report map under string keys for display, and lists the
 * current user's sports. buildReport loads the Sport, fills the summary straight from it, then
 * primes the shared SportAnalyzer instance. The pace, heart-rate, altitude and stride fillers then
 * read values from that analyzer. Those fill methods depend on the analyzer already having
 * analysed this sport's segments, so they must run after that step.
 */
package app.sport.report;

import android.content.Context;
import android.content.res.Resources;

import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import item.AltitudeItem;
import model.SportListItem;
import item.StrideSample;

public class SportReportBuilder {

    // 填充步幅部分数据
    public final void fillStride(SportAnalyzer sportAnalyzer, Map map) {
        // Any exception is printed and swallowed, so keys put before the failure stay in the map
        // and later ones are missing.
        try {
            // 步幅
            map.put("strideMax", sportAnalyzer.getMaxStride());
            map.put("strideAvg", sportAnalyzer.getAvgStride());
            map.put("strideMin", sportAnalyzer.getMinStride());
            List<Integer> data = sportAnalyzer.getStrides();
            List<StrideSample>  strideSamples = new ArrayList<>();
            // Each stride value is wrapped in a StrideSample, keeping the analyzer's order.
            for (int i = 0; i < data.size(); i++) {
                StrideSample e = new StrideSample();
                e.setStride(data.get(i));
                strideSamples.add(e);
            }
            map.put("strideList", strideSamples);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 找出列表中最大值
    public final long findMax(List<Long> list) {
        // The running maximum starts at 0, so an empty list, or one with no value above 0, yields
        // 0; for [300, 420, 380] the result is 420.
        long temp = 0;
        for (Long e : list) {
            if (e > temp) {
                temp = e;
            }
        }
        return temp;
    }

    // 填充海拔部分数据
    public final void fillAltitude(SportAnalyzer sportAnalyzer, Map map) {
        try {
            // 单位
            Context context = HitFitApplication.getInstance();
            Resources r = context.getResources();
            if (UnitConverter.isImperial()) {
                map.put("altitudeUnit", r.getString(R.string.unit_ft));
            } else {
                map.put("altitudeUnit", r.getString(R.string.unit_m));
            }
            // 设置基础数据
            map.put("altitudeRise", sportAnalyzer.getTotalAscent());
            map.put("altitudeFall", sportAnalyzer.getTotalDescent());
            map.put("altitudeMax", sportAnalyzer.getMaxAltitude());
            map.put("altitudeMin", sportAnalyzer.getMinAltitude());
            // 海拔开始和结束的时间戳
            map.put("altitudeStartTime", sportAnalyzer.getSport().getStartTime());
            map.put("altitudeEndTime", sportAnalyzer.getSport().getEndTime());
            // 海拔列表（按分段）
            List<SportSegment> sportSegments =
                    sportAnalyzer.getAltitudeSegments();
            List<AltitudeItem> altitudeItems = new ArrayList<>();
            for (int i = 0; i < sportSegments.size(); i++) {
                AltitudeItem e = new AltitudeItem();
                SportSegment sas = sportSegments.get(i);
                // The segment altitude is cast to int, dropping any fraction.
                int altitude = (int) sas.getAltitude();
                e.setAltitude(altitude);
                altitudeItems.add(e);
            }
            map.put("altitudeList", altitudeItems);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    // 填充心率部分数据
    public final void fillHeartRate(SportAnalyzer sportAnalyzer, Map map) {
        // No exception handling here, unlike the other fillers. Each zone time is divided by 60.
        // Key numbering runs opposite to the getter names: heartZone1 takes the 90 zone and
        // heartZone6 the low zone.
        map.put("maxHeartRate", sportAnalyzer.getMaxHeartRate());
        map.put("minHeartRate", sportAnalyzer.getMinHeartRate());
        map.put("avgHeartRate", sportAnalyzer.getAvgHeartRate());
        map.put("heartZone1", sportAnalyzer.getZone90Time() / 60);
        map.put("heartZone2", sportAnalyzer.getZone80Time() / 60);
        map.put("heartZone3", sportAnalyzer.getZone70Time() / 60);
        map.put("heartZone4", sportAnalyzer.getZone60Time() / 60);
        map.put("heartZone5", sportAnalyzer.getZone50Time() / 60);
        map.put("heartZone6", sportAnalyzer.getZoneLowTime() / 60);
    }

    // 填充配速部分数据
    public final void fillPace(SportAnalyzer sportAnalyzer, Map map) {
        try {

            Sport sport = sportAnalyzer.getSport();
            List<Long> paceList;
            // The factor stays 1.0 for metric. For imperial it is 1.609, turning the per-kilometre
            // average and fastest pace into per-mile values, while the split list and remaining
            // distance come from the mile-based getters.
            float paceFactor = 1.0f;
            float lastPer = 0.0f;
            if (UnitConverter.isImperial()) {
                paceFactor = 1.609f;
                paceList = sportAnalyzer.getMileSplits();
                lastPer = sportAnalyzer.getDistanceMile();
            } else {
                paceList = sportAnalyzer.getKmSplits();
                lastPer = sportAnalyzer.getDistanceKm();
            }

            // The cast applies to the scaled pace before division, so minutes and seconds come
            // from whole seconds. For example, an average pace of 330 becomes 530 in imperial
            // mode, giving 8 and 50, shown as 08'50''. In metric mode it gives 5 and 30, shown as
            // 05'30''.
            int avgPaceM =
                    (int) (sport.getAvgPace() * paceFactor) / 60;
            int avgPaceS = (int) (sport.getAvgPace() * paceFactor) % 60;

            int fastPaceM =
                    (int) (sportAnalyzer.getMinPace() * paceFactor) / 60;
            // The analyzer's minimum pace is used as the fastest, since fewer seconds per unit
            // means a faster pace.
            int fastPaceS = (int) (sportAnalyzer.getMinPace() * paceFactor) % 60;

            String avgPaceText =
                    DateTimeUtils.padTwoDigitsLong(avgPaceM) + "'" + DateTimeUtils.padTwoDigitsLong(avgPaceS) + "''";
            String fastPaceText =
                    DateTimeUtils.padTwoDigitsLong(fastPaceM) + "'" + DateTimeUtils.padTwoDigitsLong(fastPaceS) + "''";


            // 运动时间
            map.put("sportTime", sport.getSportTime());
            // 平均配速文本
            map.put("avgPaceText", avgPaceText);
            // 最快配速文本
            map.put("fastPaceText", fastPaceText);
            // 平均配速
            map.put("avgPace", sport.getAvgPace());
            // 配速随运动进度变化 - 横坐标单位控制因子
            map.put("paceFactor", paceFactor);
            // 每公里/每英里配速列表
            map.put("paceList", paceList);
            // 最后不足一公里或者一英里的大小
            map.put("LastPercentKm", lastPer);
            // 找出配速列表中最大值
            long maxPer = findMax(paceList);
            // 配速最大值
            map.put("MaxPer", maxPer);
        } catch (Exception ex) {
            // Failures are printed and swallowed, so the map may hold only the pace keys put
            // before the failure.
            ex.printStackTrace();
        }
    }

    // 构建运动报告数据
    public Map buildReport(long sportId) {
        // An unknown id returns an empty map, so callers must cope with every key being absent.
        Map map = new HashMap();
        Sport sport = DataManager.getInstance().findSportById(sportId);
        if (null == sport) {
            return map;
        }
        // The summary needs only the Sport itself, so it is filled before any analysis.
        fillSummary(sport, map);
        List<SportSegment> sportSegments =
                DataManager.getInstance().listSportSegments(sportId);
        // The analyzer is one shared instance; reset, setSport and analyze run in this order
        // before any fill method reads from it.
        SportAnalyzer sportAnalyzer = SportAnalyzer.getInstance();
        sportAnalyzer.reset();
        sportAnalyzer.setSport(sport);
        sportAnalyzer.analyze(sportSegments);
        // 填充配速部分数据
        fillPace(sportAnalyzer, map);
        // 填充心率部分数据
        fillHeartRate(sportAnalyzer, map);
        // 填充海拔部分数据
        fillAltitude(sportAnalyzer, map);
        // 填充步幅部分数据
        fillStride(sportAnalyzer, map);
        // 地图坐标点
        map.put("LatLngList", sportAnalyzer.getCoordinates());
        // Besides the filled sections, the map also carries the analyzer's coordinate list under
        // LatLngList.
        return map;
    }

    // 运动历史
    public List<SportListItem> listSports(Context context) {
        List<SportListItem> list = new ArrayList<>();
        // Only sports stored for the current user id are listed, one list item per sport, in the
        // order DataManager returns them.
        String userId = DataManager.getInstance().getCurrentUserId();
        List<Sport> sports = DataManager.getInstance().listSports(userId);
        for (Sport sport : sports) {
            SportListItem item = new SportListItem();
            item.setId(sport.getId());
            item.setSportType(sport.getSportType());
            item.setStartTime(sport.getStartTime());
            item.setSportTime(sport.getSportTime());
            item.setCalorie(sport.getTotalCalorie());
            item.setDistance(sport.getTotalDistance());
            item.setAvgHeartRate(sport.getAvgHeartRate());
            item.setSteps(sport.getTotalSteps());
            item.setSportName(sport.getSportName());
            // The phone flag is true only when the device id exactly equals "PHONE", with case
            // counted.
            item.setFromPhone(sport.getDeviceId().equals("PHONE"));
            list.add(item);
        }
        return list;
    }

    // 获取运动标题
    public String getSportTitle(long sportId) {
        Sport sport = DataManager.getInstance().findSportById(sportId);
        // The name derived from the sport type is the default; a non-blank custom sport name
        // replaces it.
        String temp = FormatUtils.getSportName(sport.getSportType());
        if (FormatUtils.isBlank(sport.getSportName()) == false) {
            temp = sport.getSportName();
        }
        return temp;
    }

    // 填充运动总结
    public final void fillSummary(Sport sport, Map map) {

        // Four display slots, top, left, center and right, each get a value and a unit label;
        // which statistic lands in which slot depends on the sport type.
        String top = "", left = "", right = "", center = "";
        String topUnit = "", leftUnit = "", rightUnit = "", centerUnit = "";
        Context context = HitFitApplication.getInstance();
        SportType sportType = SportType.valueOf(sport.getSportType());

        switch (sportType) {
            case WALK:
                // Walking shows steps on top, distance on the right, time in the center and
                // calories on the left.
                top = String.valueOf(sport.getTotalSteps());
                topUnit = context.getResources().getString(R.string.unit_steps);

                // Metres are divided by 1000, and the small 1e-05 offset nudges the float up, so
                // rounding down to two decimals does not drop a value that sits just below a
                // boundary; 5000 m gives 5.00001, shown as 5.00.
                right = String.valueOf(FormatUtils.formatDecimal(2,
                        UnitConverter.convertToImperial(sport.getTotalDistance() / 1000.0F + 1e-05F, 7),
                        RoundType.ROUND_DOWN, "#,##0.00"));

                rightUnit = UnitConverter.getDistanceUnitName();
                center = DateTimeUtils.formatSecondsHms(sport.getSportTime());
                centerUnit = context.getResources().getString(R.string.sportDetail_time);
                // Calories are cast to int, so a fractional value such as 123.9 shows as 123.
                left = String.valueOf((int) sport.getTotalCalorie());
                leftUnit = context.getResources().getString(R.string.sportDetail_calorie);
                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;
            // Running-like types show distance on top, average pace on the right, time in the
            // center and calories on the left.
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                top = String.valueOf(FormatUtils.formatDecimal(2,
                        UnitConverter.convertToImperial(sport.getTotalDistance() / 1000.0F + 1e-05F, 7),
                        RoundType.ROUND_DOWN, "#,##0.00"));
                topUnit = UnitConverter.getDistanceUnitName();

                // Average pace goes through UnitConverter.convertPace before being formatted as
                // minutes and seconds.
                right = String.valueOf(DateTimeUtils.formatMinutesSecondsSymbols(UnitConverter.convertPace(sport.getAvgPace())));
                rightUnit = context.getResources().getString(R.string.sportDetail_pace);
                center = DateTimeUtils.formatSecondsHms(sport.getSportTime());
                centerUnit = context.getResources().getString(R.string.sportDetail_time);
                left = String.valueOf((int) sport.getTotalCalorie());
                leftUnit = context.getResources().getString(R.string.sportDetail_calorie);
                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;

            // Every other type shows calories on top, distance in the center, pace on the right
            // and time on the left.
            default:
                top = String.valueOf((int) sport.getTotalCalorie());
                topUnit = context.getResources().getString(R.string.sportDetail_calorie);
                center = String.valueOf(FormatUtils.formatDecimal(2,
                        UnitConverter.convertToImperial(sport.getTotalDistance() / 1000.0F + 1e-05F, 7),
                        RoundType.ROUND_DOWN, "#,##0.00"));
                centerUnit = UnitConverter.getDistanceUnitName();
                right = String.valueOf(DateTimeUtils.formatMinutesSecondsSymbols(UnitConverter.convertPace(sport.getAvgPace())));

                rightUnit = context.getResources().getString(R.string.sportDetail_pace);
                left = DateTimeUtils.formatSecondsHms(sport.getSportTime());
                leftUnit = context.getResources().getString(R.string.sportDetail_time);

                map.put("top", top);
                map.put("topUnit", topUnit);
                map.put("left", left);
                map.put("leftUnit", leftUnit);
                map.put("center", center);
                map.put("centerUnit", centerUnit);
                map.put("right", right);
                map.put("rightUnit", rightUnit);
                break;
        }

    }
}
