/* Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which the build does not take in:
 * the subset the app calls. Writes are kept in memory per app and calls answer with completed Tasks. */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource dataSource;
    /**
     * This stub stores the values but gives no way to read them back, unlike Google Fit's
     * DataPoint, whose getValue(Field) returns them.
     */
    private final Map<Field, Number> values;
    private final long startTimeNanos;
    private final long endTimeNanos;

    private DataPoint(Builder builder) {
        this.dataSource = builder.dataSource;
        this.values = builder.values;
        this.startTimeNanos = builder.startTimeNanos;
        this.endTimeNanos = builder.endTimeNanos;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public static final class Builder {
        private final DataSource dataSource;
        private final Map<Field, Number> values = new HashMap<>();
        private long startTimeNanos;
        private long endTimeNanos;

        private Builder(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Builder setField(Field field, int value) {
            values.put(field, value);
            return this;
        }

        public Builder setField(Field field, float value) {
            values.put(field, value);
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            this.startTimeNanos = unit.toNanos(startTime);
            this.endTimeNanos = unit.toNanos(endTime);
            return this;
        }

        public DataPoint build() {
            return new DataPoint(this);
        }
    }
}
