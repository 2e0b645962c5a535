/* Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which the build does not take in:
 * the subset the app calls. Writes are kept in memory per app and calls answer with completed Tasks. */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The app's fitness history, kept in memory per app package. */
public class HistoryClient {

    /** package name -> data points the app wrote. */
    static final Map<String, List<DataPoint>> HISTORY = new HashMap<>();

    private final String packageName;

    HistoryClient(String packageName) {
        this.packageName = packageName;
    }

    /** Replaces the stream's points inside the request's interval with the data set's points. */
    public Task<Void> updateData(DataUpdateRequest request) {
        DataSet dataSet = request.getDataSet();
        String stream = dataSet.getDataSource().getStreamIdentifier();
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        for (DataPoint point : dataSet.getDataPoints()) {
            if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                return Tasks.forException(new IllegalArgumentException("Data point outside the update interval"));
            }
        }
        synchronized (HISTORY) {
            List<DataPoint> points = HISTORY.get(packageName);
            if (points == null) {
                points = new ArrayList<>();
                HISTORY.put(packageName, points);
            }
            for (Iterator<DataPoint> it = points.iterator(); it.hasNext(); ) {
                DataPoint old = it.next();
                if (old.getDataSource().getStreamIdentifier().equals(stream)
                        && old.getStartTime(TimeUnit.MILLISECONDS) >= start && old.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                    it.remove();
                }
            }
            points.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }
}
