package model;

/**
 * Blood pressure of one time slot (an hour of a day, or a day of a week): the range of the
 * systolic (sbp) and of the diastolic (dbp) readings.
 */
public class BloodPressureDay {

    public BloodPressureValue sbpValue;
    public BloodPressureValue dbpValue;

    public BloodPressureValue getSbpValue() {
        return sbpValue;
    }

    public void setSbpValue(BloodPressureValue sbpValue) {
        this.sbpValue = sbpValue;
    }

    public BloodPressureValue getDbpValue() {
        return dbpValue;
    }

    public void setDbpValue(BloodPressureValue dbpValue) {
        this.dbpValue = dbpValue;
    }

    public BloodPressureValue getSpRange() {
        return sbpValue;
    }

    public BloodPressureValue getDpRange() {
        return dbpValue;
    }

    public BloodPressureValue getSystolic() {
        return sbpValue;
    }

    public BloodPressureValue getDiastolic() {
        return dbpValue;
    }
}
