/*
 * Computes heart-rate figures for the bound device from samples fetched through DataManager: time
 * spent per zone, chart buckets with axis labels, the latest reading, and max/min/average. Each
 * method returns neutral defaults (zeros, "--") when no device is bound or no samples exist. Zone
 * classification uses the current user's age, read from DataManager on every call.
 */
package app.heartrate;

import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.model5.Point;
import app.util2.DateTimeUtils;

public class HeartRateStatistics {

    public HeartRateStatistics() {
    }

    public int[] countZoneSamples(String startDate, String endDate){
        // Six slots, one per zone returned by getHeartRateZone (0 to 5).
        int[] arrZone = {0, 0, 0, 0, 0, 0};
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            List<HeartRate> hrList = DataManager.getInstance().listHeartRatesInRange(device.getDeviceId(), startDate, endDate);
            for (int i = 0; i < hrList.size(); i++) {
                HeartRate hr = hrList.get(i);
                // Readings of zero or below are skipped. Each remaining sample adds 5 to its zone,
                // so four samples in zone 2 give arrZone[2] = 20.
                if (hr.getHeartRate() > 0) {
                    // 每个有效样本在所属心率区间累加5
                    arrZone[getHeartRateZone(hr.getHeartRate())] += 5;
                }
            }
        }
        return arrZone;
    }

    public Map buildHeartRateChart(String startDate, String endDate, boolean todayOnly) {
        List<Point> datalist =  new ArrayList<>();
        // One-hour buckets in today mode. The 5-minute width in the other mode is not read,
        // because that index is computed inline.
        int unit = todayOnly? 60*60: 60*5;
        //初始化X轴需要衡量的区间
        int count = todayOnly?24:12;
        for (int i = 0; i < count; i++) {
            Point xp = new Point();
            xp.setPosX(0);
            xp.setPosY(0);
            datalist.add(xp);
        }
        //把测的数据填充到X轴的点上
        int Max = 0, Min = 0;
        Device device = DataManager.getInstance().getBindDevice();
        String mac = device != null?device.getDeviceId():"";
        List<HeartRate> heartRates = DataManager.getInstance().listHeartRatesInRange(mac, startDate, endDate);
        for (HeartRate uRate:heartRates) {
            // Both bounds start at zero, so the first sample seeds them. If that sample is 0,
            // seeding repeats on the next sample.
            if (0 == Min && 0 == Max) {
                Max = Min = uRate.getHeartRate();
            }
            if (Max < uRate.getHeartRate()) Max = uRate.getHeartRate();
            if (Min > uRate.getHeartRate()) Min = uRate.getHeartRate();
            // The other mode folds all hours together: seconds 4500 (01:15) gives 4500%3600/60/5 =
            // 3. Today mode uses seconds/3600, so 4500 gives bucket 1.
            int index = todayOnly? (uRate.getSecondsOfTime() / unit): (uRate.getSecondsOfTime()%3600/60/5);
            // Only today mode can go out of range, for a time of 24:00 or later. Such samples
            // still count toward Max and Min, which were updated above.
            if (index >= datalist.size()) {
                continue;
            }
            Point point = datalist.get(index);
            // posY keeps the lowest reading in the bucket and posX keeps the highest. Samples 70
            // and 90 give posY 70 and posX 90.
            if (point.getPosY() == 0 || point.getPosY() > uRate.getHeartRate()) {
                point.setPosY(uRate.getHeartRate());
            }

            if (point.getPosX() == 0 || point.getPosX() < uRate.getHeartRate()) {
                point.setPosX(uRate.getHeartRate());
            }
            datalist.remove(index);
            datalist.add(index, point);
        }
        // The compound assignment truncates back to int: a Max of 150 becomes 180, giving headroom
        // above the peak.
        Max *= 1.2f;
        Min -= 5;

        List<Integer> values = new ArrayList<>();
        // Four evenly spaced axis labels. With Min 55 and Max 180, gap is 41 and the labels are
        // 55, 96, 137, 180. If Min drops to 5 or below after the subtraction, all four are 0.
        if (Max > 0 && Min > 0) {
            values.add(Min);
            int gap = (Max - Min) / 3;
            values.add(gap + Min);
            values.add(gap * 2 + Min);
            values.add(Max);
        } else {
            values.add(0);
            values.add(0);
            values.add(0);
            values.add(0);
        }

        Map map = new HashMap();
        map.put("data_list", datalist);//pos_y为心率
        map.put("text_list", values);//标记值，4个
        return map;
    }

    public String[] getLatestHeartRate() {
        // Defaults shown when there is no device or no reading: a zero time and "--".
        String[] arrLatestHeartRate = {"00:00", "--"};
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            HeartRate hr = DataManager.getInstance().findLatestHeartRate(device.getDeviceId());
            if (hr != null) {
                // Passes minutes since midnight, obtained from the sample's seconds of the day.
                arrLatestHeartRate[0] = DateTimeUtils.formatMinutesSecondsOrDash(hr.getSecondsOfTime() / 60);
                arrLatestHeartRate[1] = String.valueOf(hr.getHeartRate());
            }
        }
        return arrLatestHeartRate;
    }

    public int[] getHeartRateStats(String startDate, String endDate) {
        // MAX    Min    Average Heart Rate
        int[] hrArr = new int[]{0, 0, 0};// max, min, avg
        Device device = DataManager.getInstance().getBindDevice();
        if (device != null) {
            List<HeartRate> hrList = DataManager.getInstance().listHeartRatesInRange(device.getDeviceId(), startDate, endDate);
            int sum = 0;
            int count = 0;
            for (int i = 0; i < hrList.size(); i++) {
                HeartRate hr = hrList.get(i);
                // The first sample seeds both max and min. Unlike countZoneSamples, zero readings
                // are included in all three results.
                if (i == 0) {
                    hrArr[0] = hr.getHeartRate(); //MaxHeartRate
                    hrArr[1] = hr.getHeartRate(); //MinHeartRate
                }
                if (hrArr[0] < hr.getHeartRate()) hrArr[0] = hr.getHeartRate();
                if (hrArr[1] > hr.getHeartRate()) hrArr[1] = hr.getHeartRate();
                sum += hr.getHeartRate();
                count++;
            }
            if (count != 0) {
                // Integer average: samples 60, 80 and 91 sum to 231, and 231/3 = 77.
                hrArr[2] = sum / count;// AverageHeartRate
            }
        }
        return hrArr;
    }

    public int getHeartRateZone(int v) {
        // 按最大心率(220-age)的百分比分区
        User user = DataManager.getInstance().getCurrentUser();
        // Age 20 is used when there is no current user.
        int age = 20;
        if (user != null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Age is the difference of calendar years only, so a birthday later this year still
            // counts. A null birthday would throw here.
            calendar.setTimeInMillis(user.getBirthday().getTime());
            age = year - calendar.get(Calendar.YEAR);
        }
        int zone = 0;
        // Thresholds are 50/60/70/80/90% of 220 minus age. At age 30 the maximum is 190, so the
        // cut points are 95, 114, 133, 152 and 171, and v = 120 falls in zone 2.
        if (v < (220 - age) * 1.0f * 0.5f) {
            zone = 0;
        } else if (v < (220 - age) * 1.0f * 0.6f) {
            zone = 1;
        } else if (v < (220 - age) * 1.0f * 0.7f) {
            zone = 2;
        } else if (v < (220 - age) * 1.0f * 0.8f) {
            zone = 3;
        } else if (v < (220 - age) * 1.0f * 0.9f) {
            zone = 4;
        } else {
            zone = 5;
        }
        return zone;
    }

    public List<HeartRate> queryHeartRates(int range) {
        // Passes range straight to DataManager without checking it.
        List<HeartRate> list = DataManager.getInstance().listHeartRates((range));
        return list;
    }

}
