/*
 * Writes today's per-hour step, calorie and distance totals into Google Fit history.
 * runInsertAsync queues insertStepData on a lazily built thread pool. insertStepData uses today's
 * daily record as a gate and pulls three hourly series from WeekStats. It turns each past hour
 * with any non-zero value into a short data point per type, then sends three update requests one
 * after another, blocking on each. Any exception is caught and only logged.
 */
package branodor;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util2.DateTimeUtils;

import app.daily.WeekStats;

import app.data.DataManager;

public class FitStepSync {
    public static FitStepSync instance;
    public ExecutorService executor;

    public static FitStepSync getInstance() {
        if (instance == null) {
            instance = new FitStepSync();
        }
        return instance;
    }

    /**
     * Blocks on network calls through Tasks.await, which throws when called on the main thread, so
     * it is meant to run from runInsertAsync; nothing is sent when today has no daily record.
     */
    public void insertStepData(Context context) {

        try {
            Log.d("TAG", "insertData: start  ");

            FitnessOptions fitnessOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                    .build();
            GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(context, fitnessOptions);

            Device device = new Device("", "", "", Device.TYPE_WATCH);

            // The three sources differ only in data type, and each data point below is built from
            // the same source as the builder it is added to, which a DataSet requires.
            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setStreamName("Step Count")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSource dataSource1 = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setStreamName("Step Count")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSource dataSource2 = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setStreamName("Step Count")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet.Builder builder1 = DataSet.builder(dataSource);
            DataSet.Builder builder2 = DataSet.builder(dataSource1);
            DataSet.Builder builder3 = DataSet.builder(dataSource2);

            // The record itself is never read again; it only decides whether anything is written,
            // so a day with no record sends nothing.
            DailySteps dailySteps = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateTimeUtils.currentIsoDate());
            // 获取当前日期的时间
            long currentTime = DateTimeUtils.parseIsoDateMillis(DateTimeUtils.currentIsoDate());

            // Only used for getTimeInMillis, which is the current instant whatever the zone, to
            // drop or trim hour slots that lie in the future.
            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            if (dailySteps != null) {
                WeekStats weekStats = new WeekStats();
                // Series 0, 1 and 2 feed steps, calories and distance and are read at the same
                // index, so the second and third must be at least as long as the first or get
                // throws into the catch below.
                List<Integer> chartValues = weekStats.getChartValues(DateTimeUtils.currentIsoDate(), 0);
                List<Integer> chartValues1 = weekStats.getChartValues(DateTimeUtils.currentIsoDate(), 1);
                List<Integer> chartValues2 = weekStats.getChartValues(DateTimeUtils.currentIsoDate(), 2);
                int count = 0;
                for (int i = 0; i < chartValues.size(); i++) {
                    int chartValue = chartValues.get(i);
                    int chartValue1 = chartValues1.get(i);
                    int chartValue2 = chartValues2.get(i);
                    if (chartValue != 0 || chartValue1 != 0 || chartValue2 != 0) {
                        // Hour i maps to a five-minute slot at its start: for i = 3, t1 =
                        // currentTime + 10,800,000 ms and t2 = t1 + 299,999 ms; the long cast
                        // keeps the product in long arithmetic.
                        long t1 = currentTime + (long) i * 60 * 60 * 1000;
                        long t2 = t1 + 5 * 60 * 1000 - 1;
                        // A slot starting after now is skipped, and one that has already begun is
                        // cut at now, so a slot that started two minutes ago ends at the current
                        // millisecond.
                        if (t1 > (instance.getTimeInMillis())) {
                            continue;
                        }
                        if (t2 > (instance.getTimeInMillis())) {
                            t2 = instance.getTimeInMillis();
                        }
                        builder1.add(DataPoint.builder(dataSource).setField(Field.FIELD_STEPS, chartValue)
                                .setTimeInterval(t1, t2, TimeUnit.MILLISECONDS)
                                .build());
                        builder2.add(DataPoint.builder(dataSource1).setField(Field.FIELD_CALORIES, (chartValue1 * 1.0f))
                                .setTimeInterval(t1, t2, TimeUnit.MILLISECONDS)
                                .build());
                        builder3.add(DataPoint.builder(dataSource2).setField(Field.FIELD_DISTANCE, (chartValue2 * 1.0f))
                                .setTimeInterval(t1, t2, TimeUnit.MILLISECONDS)
                                .build());
                        count++;

                    }

                }
                // With count at zero no request is sent, so empty data sets never reach the
                // history client.
                if (count > 0) {
                    DataSet dataSet = builder1.build();
                    // Each request covers 24 hours from currentTime (86,400,000 ms), which
                    // contains every slot for hours 0 through 23.
                    DataUpdateRequest request = new DataUpdateRequest.Builder()
                            .setDataSet(dataSet)
                            .setTimeInterval(currentTime, currentTime + 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)
                            .build();
                    // Each await waits for its update and throws on failure, so a failed step
                    // write skips the calorie and distance writes.
                    com.google.android.gms.tasks.Tasks.await(Fitness.getHistoryClient(context, account).updateData(request));

                    DataSet dataSet1 = builder2.build();
                    DataUpdateRequest request1 = new DataUpdateRequest.Builder()
                            .setDataSet(dataSet1)
                            .setTimeInterval(currentTime, currentTime + 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)
                            .build();
                    com.google.android.gms.tasks.Tasks.await(Fitness.getHistoryClient(context, account).updateData(request1));

                    DataSet dataSet2 = builder3.build();
                    DataUpdateRequest request2 = new DataUpdateRequest.Builder()
                            .setDataSet(dataSet2)
                            .setTimeInterval(currentTime, currentTime + 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)
                            .build();
                    com.google.android.gms.tasks.Tasks.await(Fitness.getHistoryClient(context, account).updateData(request2));
                }
                Log.d("TAG", "insertData: end  ");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "insertData: error");
        }
    }

    public void runInsertAsync() {
        // Builds a new ten-thread pool when none exists or the old one was shut down; each call
        // queues one insert, so back-to-back calls can run inserts in parallel.
        if (executor == null || executor.isTerminated() || executor.isShutdown()) {
            executor = null;
            executor = Executors.newFixedThreadPool(10);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                insertStepData(HitFitApplication.getInstance());
            }
        });
    }

}
