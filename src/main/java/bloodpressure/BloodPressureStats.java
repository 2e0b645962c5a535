/*
 * Aggregates stored blood pressure readings into chart data for one day, split into 24 hourly
 * buckets, or for one week, split into one bucket per day. Each reading's value is a
 * comma-separated pair parsed as two ints, with the first field filling the sbp side of a bucket
 * and the second the dbp side. Both stats methods query DataManager per calendar day with an
 * inclusive millisecond range, keep overall extremes next to the bucket list, and return
 * everything in an untyped map under fixed BLOOD_PRESSURE_* keys.
 */
package bloodpressure;

import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import model.BloodPressureDay;
import model.BloodPressureValue;
import app.util2.DateTimeUtils;

public class BloodPressureStats{

    public Map getDailyStats(String dateInIso)
    {

        Device device = DataManager.getInstance().getBindDevice();
        String deviceId = "";
        if(null != device)
        {
            deviceId = device.getDeviceId();
        }

        Map retData = new HashMap();
        String beginDate = dateInIso;
        // The query range runs from the start of the given yyyy-MM-dd day to one millisecond
        // before the start of the next day, so a reading exactly at the next midnight belongs to
        // the next day.
        Long milliDT =  DateTimeUtils.parseDateWithFormat(beginDate, "yyyy-MM-dd");

        String endDate = DateTimeUtils.nextIsoDay(beginDate);
        Long milliDT2 =  DateTimeUtils.parseDateWithFormat(endDate, "yyyy-MM-dd") - 1;

        List<Blood> bloodList = DataManager.getInstance().listBloodType1InRange(milliDT, milliDT2);
        List<BloodPressureDay> bloodPressureList = new ArrayList<BloodPressureDay>();
        // Twenty-four buckets, indexed by HOUR_OF_DAY, each with its own empty sbp and dbp value
        // objects so buckets never share state; an hour without readings keeps these untouched
        // objects.
        for(int k = 0; k < 24; k++)
        {
            BloodPressureDay bloodPressureDay = new BloodPressureDay();
            bloodPressureDay.setSbpValue(new BloodPressureValue());
            bloodPressureDay.setDbpValue(new BloodPressureValue());
            bloodPressureList.add(bloodPressureDay);

        }


        // Zero means not yet set, so each extreme takes the first reading unconditionally, and
        // with no readings all four stay 0. maxSbp and minSbp follow the second field and maxDbp
        // and minDbp the first: for "120,80" then "130,70" the result is maxSbp 80, minSbp 70,
        // maxDbp 130, minDbp 120.
        int maxSbp, minSbp, maxDbp, minDbp;
        maxSbp = minSbp = maxDbp = minDbp = 0;
        for( int i = 0; i < bloodList.size(); i++)
        {
            Blood bloodPressure = bloodList.get(i);
            // A value without a comma throws ArrayIndexOutOfBoundsException and a non-numeric part
            // throws NumberFormatException, ending the whole call.
            int dbp = Integer.parseInt(bloodPressure.getValue().split(",")[1]);
            int sbp = Integer.parseInt(bloodPressure.getValue().split(",")[0]);

            if(maxSbp == 0 || maxSbp < dbp)
            {
                maxSbp = dbp;
            }
            if(maxDbp == 0 || maxDbp < sbp)
            {
                maxDbp = sbp;
            }
            if(minSbp == 0 || minSbp > dbp)
            {
                minSbp = dbp;
            }
            if(minDbp == 0 || minDbp > sbp)
            {
                minDbp = sbp;
            }

            // The hour is read in the default time zone that Calendar.getInstance() uses.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(bloodPressure.getCreateTime());
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            BloodPressureDay bloodPressureDay =bloodPressureList.get(hour);
            BloodPressureValue bpValueSbp = bloodPressureDay.getSbpValue();
            BloodPressureValue bpValueDbp = bloodPressureDay.getDbpValue();

            // Max and min are both set to this one reading, so when several readings fall in the
            // same hour the bucket ends up holding only the last of them in list order.
            bpValueSbp.setMax(sbp);
            bpValueSbp.setMin(sbp);

            bpValueDbp.setMin(dbp);
            bpValueDbp.setMax(dbp);

            // Removing and reinserting at the same index keeps the list at 24 entries in the same
            // order, since the bucket object was already changed in place.
            bloodPressureList.remove(hour);
            bloodPressureList.add(hour, bloodPressureDay);

        }

        // The values are autoboxed Integers, and callers read them back by these exact key
        // strings.
        retData.put("BLOOD_PRESSURE_MAX_SBP", maxSbp);
        retData.put("BLOOD_PRESSURE_MIN_SBP", minSbp);
        retData.put("BLOOD_PRESSURE_MAX_DBP", maxDbp);
        retData.put("BLOOD_PRESSURE_MIN_DBP", minDbp);
        retData.put("BLOOD_PRESSURE_LIST", bloodPressureList);

        return retData;

    }

    public Map getWeeklyStats(String baseDateInIso){

        Map retData = new HashMap();

        Device device = DataManager.getInstance().getBindDevice();
        String deviceId = "";
        if(null != device)
        {
            deviceId = device.getDeviceId();
        }

        // Bucket i belongs to dates.get(i), so a date list longer than seven would make
        // bloodPressureList.get(i) throw.
        List<String> dates = DateTimeUtils.getWeekDates(baseDateInIso, "yyyy-MM-dd");
        List<BloodPressureDay> bloodPressureList = new ArrayList<BloodPressureDay>();
        for(int k = 0; k < 7; k++)
        {
            BloodPressureDay bloodPressureDay = new BloodPressureDay();
            bloodPressureDay.setSbpValue(new BloodPressureValue());
            bloodPressureDay.setDbpValue(new BloodPressureValue());
            bloodPressureList.add(bloodPressureDay);
        }

        // Week-wide extremes over every reading of every day, kept with the same zero sentinel and
        // field pairing as in getDailyStats.
        int maxSbp, minSbp, maxDbp, minDbp;
        maxSbp = minSbp = maxDbp = minDbp = 0;
        for( int i = 0; i < dates.size(); i++)
        {
            String beginDate = dates.get(i);
            Long milliDT =  DateTimeUtils.parseDateWithFormat(beginDate, "yyyy-MM-dd");

            String endDate = DateTimeUtils.nextIsoDay(beginDate);
            Long milliDT2 =  DateTimeUtils.parseDateWithFormat(endDate, "yyyy-MM-dd") - 1;
            List<Blood> bloodList = DataManager.getInstance().listBloodType1InRange(milliDT, milliDT2);

            // Per-day extremes are reset for each date so that bucket i reflects only that day.
            int maxSbpDay, minSbpDay, maxDbpDay, minDbpDay;
            maxSbpDay = minSbpDay = maxDbpDay = minDbpDay = 0;
            for (int j = 0; j < bloodList.size(); j++)
            {
                Blood bloodPressure = bloodList.get(j);
                int dbp = Integer.parseInt(bloodPressure.getValue().split(",")[1]);
                int sbp = Integer.parseInt(bloodPressure.getValue().split(",")[0]);

                if (maxSbp == 0 || maxSbp < dbp) {
                    maxSbp = dbp;
                }
                if (maxDbp == 0 || maxDbp < sbp) {
                    maxDbp = sbp;
                }
                if (minSbp == 0 || minSbp > dbp) {
                    minSbp = dbp;
                }
                if (minDbp == 0 || minDbp > sbp) {
                    minDbp = sbp;
                }

                if (maxSbpDay == 0 || maxSbpDay < dbp) {
                    maxSbpDay = dbp;
                }
                if (maxDbpDay == 0 || maxDbpDay < sbp) {
                    maxDbpDay = sbp;
                }
                if (minSbpDay == 0 || minSbpDay > dbp) {
                    minSbpDay = dbp;
                }
                if (minDbpDay == 0 || minDbpDay > sbp) {
                    minDbpDay = sbp;
                }
            }

            BloodPressureDay bloodPressureDay =bloodPressureList.get(i);
            BloodPressureValue bpValueSbp = bloodPressureDay.getSbpValue();
            BloodPressureValue bpValueDbp = bloodPressureDay.getDbpValue();

            // Each bucket is fresh, so getMax and getMin are 0 here and every check passes: the
            // sbp side takes the first field's max and min and the dbp side the second field's. A
            // day with "120,80" and "130,70" gets sbp 130/120 and dbp 80/70, and a day with no
            // readings stores 0 in all four.
            if(bpValueSbp.getMax() == 0 || bpValueSbp.getMax() < maxDbpDay)
            {
                bpValueSbp.setMax(maxDbpDay);
            }
            if(bpValueDbp.getMax() == 0 || bpValueDbp.getMax() < maxSbpDay)
            {
                bpValueDbp.setMax(maxSbpDay);
            }
            if(bpValueSbp.getMin() == 0 || bpValueSbp.getMin() > minDbpDay)
            {
                bpValueSbp.setMin(minDbpDay);
            }
            if(bpValueDbp.getMin() == 0 || bpValueDbp.getMin() > minSbpDay)
            {
                bpValueDbp.setMin(minSbpDay);
            }
            bloodPressureList.remove(i);
            bloodPressureList.add(i, bloodPressureDay);
        }
        retData.put("BLOOD_PRESSURE_MAX_SBP", maxSbp);
        retData.put("BLOOD_PRESSURE_MIN_SBP", minSbp);
        retData.put("BLOOD_PRESSURE_MAX_DBP", maxDbp);
        retData.put("BLOOD_PRESSURE_MIN_DBP", minDbp);
        retData.put("BLOOD_PRESSURE_LIST", bloodPressureList);
        return retData;

    }

    /**
     * Passes maxResult straight to DataManager.listBlood together with a fixed second argument of
     * 1.
     */
    public List<Blood> getRecentRecords(int maxResult) {

        return DataManager.getInstance().listBlood(maxResult, 1);

    }

}
