/*
 * Computes summary statistics for one recorded sport from its list of SportSegment samples. The
 * Sport must be set with setSport before analyze is called. analyze stores the raw list, clears
 * earlier results with reset and then runs analyzeAll. analyzeAll sorts segments into per-metric
 * lists in classifySegments, then runs analyzePace, analyzeHeartRate, analyzeAltitude,
 * analyzeCadence and analyzeStride, each only when its list is large enough. All results land in
 * public fields shared by these methods and stay there until the next analyze call replaces them;
 * pace values and segment filtering differ when the sport type is bike or hike.
 */
package app.sport.report;

import com.google.android.gms.maps.model.LatLng;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.SportSegment;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.sport.entity.SportType;

import app.data.DataManager;
import dd.CoordinateUtils;
import dd.CoordinateTransformer;
import dd.LatLngPoint;
import app.log.LogHelper;
import app.util2.UnitConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the state of one analysis at a time; two analyses running on the same object would
 * overwrite each other's fields.
 */
public class SportAnalyzer {
  /**
   * Must be set before analyze, since the classification and every analysis step read its type,
   * end time or totals.
   */
  public Sport sport;

  // 已经正确分类的数据列表，均不包含插值、无效点
  public List<SportSegment> paceSegments;
  /**
   * Segments whose heart rate is from 55 to 200 inclusive.
   */
  public List<SportSegment> heartSegments;
  /**
   * Segments with altitude above -100 whose altitude, latitude and longitude are not all zero.
   */
  public List<SportSegment> altitudeSegments;
  /**
   * Segments with a non-negative step delta; for non-bike sports analyzeCadence removes the last
   * two entries from this list.
   */
  public List<SportSegment> cadenceSegments;
  /**
   * Segments with a positive step delta.
   */
  public List<SportSegment> strideSegments;

  /**
   * The list given to analyze, held by reference.
   */
  public List<SportSegment> rawSegments;

  /**
   * Every segment position that is not exactly 0,0, in segment order, after correctCoordinate.
   */
  public List<LatLng> coordinates;

  /**
   * Time of each completed 1000 m split, in the units of the timestamp differences, then one entry
   * for the unfinished remainder scaled up to a full 1000 m.
   */
  public List<Long> kmSplits;
  /**
   * Time of each completed 1609 m split, then the remainder's raw time, which is not scaled.
   */
  public List<Long> mileSplits;
  /**
   * Same splitting at 5000 m and 8045 m boundaries; the remainder entries keep their raw time.
   */
  public List<Long> km5Splits;
  public List<Long> mile5Splits;

  /**
   * Set by analyzePace from the distance left over after the last full split, not from the total
   * distance.
   */
  public float distanceKm;
  public float distanceMile;

  public float distance5Km;
  public float distance5Mile;

  public List<Integer> cadences;
  public List<Integer> strides;

  /**
   * Numeric extremes of the values compared in analyzePace: 3600000 divided by the segment pace
   * for bike and hike, otherwise the raw pace.
   */
  public float maxPace;
  public float avgPace;
  public float minPace;
  /**
   * True only for the bike type; hike still collects cadences and strides.
   */
  public boolean isBike;

  public static SportAnalyzer instance;

  /**
   * Returns the stored instance when one is set; otherwise it returns a new analyzer without
   * storing it, so repeated calls while instance is null give separate objects.
   */
  public static SportAnalyzer getInstance() {
    if (instance == null) {
      return new SportAnalyzer();
    }
    return instance;
  }

  public SportAnalyzer() {
  }

  public List<Long> getKmSplits() {
    return kmSplits;
  }

  public List<Long> getMileSplits() {
    return mileSplits;
  }

  /**
   * The list is kept first because reset does not touch rawSegments and analyzeAll reads it.
   */
  public void analyze(List<SportSegment> list) {
    rawSegments = list;
    reset();
    analyzeAll();
  }

  // 统计清空数据
  public void reset() {
    // Coordinates, the distance remainders and the coordinate-correction flags are not cleared
    // here; coordinates is replaced in analyzeAll. Minimum and maximum heart rate become 0 here
    // rather than the initial 40.
    paceSegments = null;
    heartSegments = null;
    altitudeSegments = null;
    cadenceSegments = null;
    strideSegments = null;

    kmSplits = null;
    mileSplits = null;

    km5Splits = null;
    mile5Splits = null;

    cadences = null;
    strides = null;

    sumHeartRate = 0;
    maxPace = 0;
    avgPace = 0;
    minPace = 0;
    minHeartRate = 0;
    maxHeartRate = 0;
    avgHeartRate = 0;
    longestHeartZone = 0;
    zone90Time = 0;
    zone80Time = 0;
    zone70Time = 0;
    zone60Time = 0;
    zone50Time = 0;
    maxAltitude = 0;
    minAltitude = 0;
    ascentTime = 0;
    flatTime = 0;
    descentTime = 0;
    totalAscent = 0;
    totalDescent = 0;
    avgCadence = 0;
    maxCadence = 0;
    minCadence = 0;
    avgStride = 0;
    maxStride = 0;
    minStride = 0;
    isBike = false;
  }

  // 运动处理后列表的分析统计
  public final void analyzeAll() {
    // Set before classification; analyzeCadence and analyzeStride skip collecting values when it
    // is true.
    isBike = sport.getSportType() == SportType.BIKE.value();

    // 处理后列表
    paceSegments = new ArrayList<SportSegment>();
    heartSegments = new ArrayList<SportSegment>();
    altitudeSegments = new ArrayList<SportSegment>();
    cadenceSegments = new ArrayList<SportSegment>();
    strideSegments = new ArrayList<SportSegment>();
    coordinates = new ArrayList<LatLng>();

    kmSplits = new ArrayList<Long>();
    mileSplits = new ArrayList<Long>();

    km5Splits = new ArrayList<Long>();
    mile5Splits = new ArrayList<Long>();

    cadences = new ArrayList<Integer>();
    strides = new ArrayList<Integer>();
    // Fills the per-metric lists and coordinates as a side effect; the returned list is not used.
    classifySegments(rawSegments);

    // analyzePace reads the first pace segment, so it needs a non-empty list.
    if (paceSegments.size() > 0) {
      analyzePace();
    }
    if (heartSegments.size() > 0) {
      analyzeHeartRate();
    }
    if (altitudeSegments.size() > 0) {
      analyzeAltitude();
    }
    // Needs at least two segments because analyzeCadence reads the previous segment for the last
    // one and then removes two entries.
    if (cadenceSegments.size() > 1) {
      analyzeCadence();
    }
    if (strideSegments.size() > 0) {
      analyzeStride();
    }
  }

  // 去除异常点，按数据类型分类
  public final List<SportSegment> classifySegments(List<SportSegment> originSegments) {
    // 计算累计距离
    float sumDistance = 0;
    // Diagnostic pass only. It stops before the last segment, so i + 1 is always valid, and
    // sumDistance is only logged.
    for (int i = 0; i < originSegments.size() - 1; i++) {
      LogHelper.logDebug("dorlebex_gps_data_origin", originSegments.get(i).toString());

      sumDistance += originSegments.get(i).getDeltaDistance();

      long timeSpan = 0;
      if (i == originSegments.size() - 1) {
        timeSpan = 0;
      } else {
        // Gap between this segment's timestamp and the next one; the cadence log below divides by
        // it only when it is non-zero.
        timeSpan =
            originSegments.get(i + 1).getDeltaTimestamp()
                - originSegments.get(i).getDeltaTimestamp();
      }
      if (sport.getSportType() != SportType.BIKE.value()
          && sport.getSportType() != SportType.HIKE.value()) {

        LogHelper.logDebug("dorlebex_gps_data_pace", "pace\t"
            + originSegments.get(i).getDeltaPace()
            / 60f
            + " 分钟每千米"
            + "	秒每千米="
            + originSegments.get(i).getDeltaPace()
            + "	distnace="
            + originSegments.get(i).getDeltaDistance()
            + "	timestamp="
            + originSegments.get(i).getDeltaTimestamp());

      } else {
        // Same conversion as the bike and hike filter below, 3600000 divided by the segment pace.
        float bpace = 3600000 / originSegments.get(i).getDeltaPace();

        if (bpace == 0) {
          LogHelper.logDebug("dorlebex_gps_data_pace", "pace"
              + "	速度为0，配速无穷大" + "	distnace="
              + originSegments.get(i).getDeltaDistance()
              + "	timestamp="
              + originSegments.get(i).getDeltaTimestamp());
        } else {
          LogHelper.logDebug("dorlebex_gps_data_pace", "pace"
              + "	" + bpace
              + " 单位每千米多少秒" + "	米每小时=" + bpace
              + "	distnace=" + originSegments.get(i).getDeltaDistance()
              + "	timestamp="
              + originSegments.get(i).getDeltaTimestamp());
        }
      }
      // 心率=0 的也进来
      LogHelper.logDebug("dorlebex_gps_data_heart", "heart\t"
          + originSegments.get(i).getHeartRate());

      LogHelper.logDebug("dorlebex_gps_data_alti", "alti"
          + "\t" + originSegments.get(i).getAltitude()
          + "单位米");

      if (timeSpan != 0) {
        // Steps times 60 divided by the gap, for example 30 steps over 10 gives 180.
        LogHelper.logDebug("dorlebex_gps_data_caden", "caden"
            + "\t" + originSegments.get(i).getDeltaStep() * 60 / timeSpan
            + "单位步每分钟" + "	step="
            + originSegments.get(i).getDeltaStep() + "	timeSpan=" + timeSpan
            + "秒" + "	");
      } else {
        if (originSegments.get(i).getDeltaStep() <= 0) {
          LogHelper.logDebug("dorlebex_gps_data_caden", "caden"
              + "\t时间间隔为0,步数为0，步频计算失败");
        } else {
          LogHelper.logDebug("dorlebex_gps_data_caden", "caden"
              + "\t时间间隔为0，步数不为0，答案无穷大");
        }
      }
      // 步幅
      if (originSegments.get(i).getDeltaStep() <= 0) {
        if (originSegments.get(i).getDeltaDistance() <= 0) {
          LogHelper.logDebug("dorlebex_gps_data_stride", "stride"
              + "\t步数0，距离0，步幅计算失败");
        } else {
          LogHelper.logDebug("dorlebex_gps_data_stride", "stride"
              + "\t步数0，距离不为0，步幅无穷大");
        }
      } else if (originSegments.get(i).getDeltaStep() > 0) {
        // Distance times 100 divided by steps, for example 12 over 15 steps gives 80.
        LogHelper.logDebug("dorlebex_gps_data_stride", "stride"
            + "\t"
            + originSegments.get(i).getDeltaDistance()
                * 100
                / originSegments.get(i).getDeltaStep()
            + "步幅为厘米每步" + "	distance="
            + originSegments.get(i).getDeltaDistance() + "米" + "	步数="
            + originSegments.get(i).getDeltaStep() + "	");
      } else {
        LogHelper.logDebug("dorlebex_gps_data_stride", "stride"
            + "\t步数0，距离不为0，步幅无穷大");
      }
    }

    LogHelper.logDebug("dorlebex_gps_data_pace",
        "累计的里程=\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01" + sumDistance);

    List<SportSegment> interpolateSegments = new ArrayList<SportSegment>();
    for (SportSegment seg : originSegments) {

      // Bike and hike keep a segment only when pace and distance are positive and 3600000 / pace
      // lies strictly between 30 and 3600. For example, pace 36000 gives 100 and is kept, while
      // pace 120000 gives exactly 30 and is dropped.
      if (sport.getSportType() == SportType.BIKE.value()
          || sport.getSportType() == SportType.HIKE.value()) {
        if (seg.getDeltaPace() > 0
            && seg.getDeltaDistance() > 0) {
          float npace = 1 / (seg.getDeltaPace()
              * 0.001f / 60 / 60);
          if (npace > 30 && npace < 3600) {
            // distinguish moving segment
            paceSegments.add(seg);
          }

        } else {
          LogHelper.logDebug("dorlebex_gps_data_pace", "pace"
              + "	bike or hike 排除" + "	pace="
              + seg.getDeltaPace() + "	distance="
              + seg.getDeltaDistance());
        }
      } else {
        // Other sports keep any segment whose raw pace is above 30, with no distance check.
        if (seg.getDeltaPace() > 30) {
          // distinguish moving segment
          paceSegments.add(seg);
        } else {
          LogHelper.logDebug("dorlebex_gps_data_pace", "pace\t<=30"
              + "	pace="
              + seg.getDeltaPace() + "	distance="
              + seg.getDeltaDistance());
        }
      }

      // A segment can land in several metric lists; each test below is independent.
      if (seg.getHeartRate() >= 55 && seg.getHeartRate() <= 200) {
        heartSegments.add(seg);
      }
      // 海拔和经纬度全为0的点舍去
      if (!(seg.getAltitude() == 0 && seg.getLatitude() == 0 && seg.getLongitude() == 0)) {
        if (!(seg.getAltitude() <= -100)) {// 海拔不高于-100m的点也都舍去
          altitudeSegments.add(seg);
        }
      }
      // Zero-step segments still count for cadence so their time is included, but stride needs at
      // least one step.
      if (seg.getDeltaStep() >= 0) {
        cadenceSegments.add(seg);
      }
      if (seg.getDeltaStep() > 0) {
        strideSegments.add(seg);
      }

      // Points at exactly 0,0 are left out of coordinates only; the other lists were decided
      // above.
      if (!(seg.getLatitude() == 0 && seg.getLongitude() == 0)) {

        // The first usable point decides, once, whether correction applies. If
        // CoordinateUtils.isOutOfChina returns false for it, every later point is corrected too.
        if (!coordsChecked) {
          if (!CoordinateUtils.isOutOfChina(seg.getLatitude(), seg.getLongitude())) {
            needsCoordCorrection = true;
          }
          coordsChecked = true;
        }

        LatLng coordinate = new LatLng(seg.getLatitude(), seg.getLongitude());
        coordinate = correctCoordinate(coordinate, needsCoordCorrection);
        coordinates.add(coordinate);
      }
    }

    for (SportSegment sportSegment : heartSegments) {
      LogHelper.logDebug("dorlebex_gps_heart_x", "aaa" + "	"
          + sportSegment.getHeartRate());
    }
    return interpolateSegments;
  }

  /**
   * Builds a CoordinateTransformer from the point and, only when the flag is set, returns
   * transform()'s result as a new LatLng; otherwise the input object is returned unchanged.
   */
  public LatLng correctCoordinate(LatLng coordinate, boolean needsCoordCorrection) {
    CoordinateTransformer audioFeature = new CoordinateTransformer(coordinate.latitude, coordinate.longitude);
    if (needsCoordCorrection) {
      LatLngPoint sensorManagerHolder = audioFeature.transform();
      LatLng coordinateTo = new LatLng(sensorManagerHolder.getLatitude(), sensorManagerHolder.getLongitude());
      return coordinateTo;
    } else {
      return coordinate;
    }
  }

  /**
   * Both flags persist across analyses because reset leaves them alone.
   */
  public boolean needsCoordCorrection;
  public boolean coordsChecked;

  public int sumHeartRate = 0;

  /**
   * The initial 40 matters only before reset runs. analyzeHeartRate seeds the minimum from the
   * first kept sample, and the maximum rises from whatever value is stored.
   */
  public int minHeartRate = 40;
  public int maxHeartRate = 40;
  public int avgHeartRate;

  /**
   * Largest of the five zone durations above 50%; it is a duration, not a zone number, and
   * zoneLowTime is not part of it.
   */
  public int longestHeartZone;

  /**
   * Durations of samples above 90%, 80%, 70%, 60% and 50% of 220 minus age, each sample counted in
   * one zone only.
   */
  public int zone90Time;
  public int zone80Time;
  public int zone70Time;
  public int zone60Time;
  public int zone50Time;

  /**
   * Duration of samples at or below 50%; reset does not include it.
   */
  public int zoneLowTime;

  public float maxAltitude;
  public float minAltitude;
  /**
   * Ascent and descent need an altitude change of more than 0.3 to the next kept point; anything
   * smaller counts as flat.
   */
  public int ascentTime;
  public int flatTime;// 既不上坡也不下坡的路段总时长
  public int descentTime;
  public float totalAscent;
  public float totalDescent;

  public int avgCadence;
  public int maxCadence;
  public int minCadence;

  public int avgStride;
  public int maxStride;
  public int minStride;

  // 数据分析
  public final void analyzePace() {
    // Seeds both extremes with the first segment's converted value so the comparisons below start
    // from real data.
    if (sport.getSportType() == SportType.BIKE.value()
        || sport.getSportType() == SportType.HIKE.value()) {
      maxPace = 3600000 / paceSegments.get(0).getDeltaPace();
      minPace = 3600000 / paceSegments.get(0).getDeltaPace();// 首值
    } else {
      maxPace = paceSegments.get(0).getDeltaPace();
      minPace = paceSegments.get(0).getDeltaPace();// 首值
    }

    long totalPacePerK = 0;
    long totalPacePerMile = 0;

    long totalPacePerK5 = 0;
    long totalPacePerMile5 = 0;

    float totalDistanceK = 0;
    float totalDistanceMile = 0;

    float totalDistanceK5 = 0;
    float totalDistanceMile5 = 0;

    float distance = 0;
    // Each segment adds its distance and time span to four running counters, one per split length.
    // Crossing a boundary emits splits and carries the overshoot forward.
    for (int i = 0; i < paceSegments.size(); i++) {
      SportSegment seg = paceSegments.get(i);
      long startTime = seg.getDeltaTimestamp();
      long endTime = 0;
      if (i == paceSegments.size() - 1) {
        // The last segment runs to the sport end time plus 1, so its span is never zero when the
        // timestamps match.
        endTime = sport.getEndTime() + 1;
      } else {
        endTime = paceSegments.get(i + 1)
            .getDeltaTimestamp();
      }
      long timeSpan = endTime - startTime;

      float deviation = seg.getDeltaDistance();
      float newPace = 0;

      if (sport.getSportType() == SportType.BIKE.value()
          || sport.getSportType() == SportType.HIKE.value()) {
        newPace = 3600000 / seg.getDeltaPace();
        LogHelper.logDebug("dorlebex_gps_data_pace", "new pace"
            + " " + newPace);
      } else {
        newPace = seg.getDeltaPace();
        LogHelper.logDebug("dorlebex_gps_data_pace", "new pace"
            + " " + newPace);
      }

      totalDistanceK += deviation;
      totalDistanceMile += deviation;
      totalPacePerK = totalPacePerK + timeSpan;
      distance += deviation;

      totalDistanceK5 += deviation;
      totalDistanceMile5 += deviation;

      totalPacePerMile = totalPacePerMile + timeSpan;
      totalPacePerK5 = totalPacePerK5 + timeSpan;
      totalPacePerMile5 = totalPacePerMile5 + timeSpan;

      LogHelper.logDebug("dorlebex_gps_data_pace", "当下" + "\t"
          + distance);

      // Only the overshoot past the boundary stays in the counter, and its share of this segment's
      // time is removed from the split. Example: counter 900 plus a 250 m segment taking 50 gives
      // 1150, extra 150, extraTime 150 / 250 × 50 = 30. With 200 already accumulated, the split is
      // 250 − 30 = 220, and 30 is carried forward.
      if (totalDistanceK > 1000) {
        // 多余的距离及其占用的时间
        float extraDistance =
            totalDistanceK
                - (int) (totalDistanceK / 1000) * 1000;
        totalDistanceK = extraDistance;
        float extraTime =
            extraDistance / deviation * timeSpan;
        // Number of boundaries this segment covers. For example, 2500 m from an empty counter
        // leaves extra 500, ceil(2000 / 1000) = 2, and the time before the overshoot is split
        // evenly between two entries.
        int segmentSize =
            (int) Math.ceil((deviation - extraDistance)
                 / 1000.0);
        LogHelper.logDebug("dorlebex_gps_data_pace",
            "1km累计" + "\t" + distance);
        for (int j = 0; j < segmentSize; j++) {
          kmSplits.add((long) ((totalPacePerK * 1f - extraTime) / segmentSize));
        }
        LogHelper.logDebug("dorlebex_gps_data_pace",
            "1km累计" + "\t" + distance);
        LogHelper.logDebug("dorlebex_gps_perm", "per m"
            + "\t" + (long) (totalPacePerK * 1f - extraTime));
        // The overshoot's time starts the next split.
        totalPacePerK = (long) extraTime;
      }

      if (totalDistanceK5 > 5000) {
        // 多余的距离及其占用的时间
        float extraDistance =
            totalDistanceK5
                - (int) (totalDistanceK5 / 5000) * 5000;
        totalDistanceK5 = extraDistance;
        float extraTime =
            extraDistance / deviation * timeSpan;
        int segmentSize =
            (int) Math.ceil((deviation - extraDistance) / 5000.0);
        for (int j = 0; j < segmentSize; j++) {
          km5Splits.add((long) ((totalPacePerK5 * 1f - extraTime) / segmentSize));
        }
        LogHelper.logDebug("dorlebex_gps_data_pace",
            "5km累计" + "\t" + distance);
        LogHelper.logDebug("dorlebex_gps_per5m", "per 5m"
            + "\t" + (long) (totalPacePerK * 1f - extraTime));
        totalPacePerK5 = (long) extraTime;
      }

      // Mile splits use the same arithmetic with 1609 m boundaries.
      if (totalDistanceMile > 1609) {
        // 多余的距离及其占用的时间
        float extraDistance =
            totalDistanceMile
                - (int) (totalDistanceMile / 1609) * 1609;
        totalDistanceMile = extraDistance;
        float extraTime =
            extraDistance / deviation * timeSpan;
        int segmentSize =
            (int) Math.ceil((deviation - extraDistance) / 1609.0);
        for (int j = 0; j < segmentSize; j++) {
          mileSplits.add((long) ((totalPacePerMile * 1f - extraTime) / segmentSize));
        }
        totalPacePerMile = (long) extraTime;
        LogHelper.logDebug("dorlebex_gps_data_pace", "1mile 累计" + "\t"
            + distance);
        long realTotalPacePerMile =
            (long) (totalPacePerMile * 1f - extraTime);
        LogHelper.logDebug("dorlebex_gps_peri", "per i"
            + "\t" + realTotalPacePerMile);
      }

      if (totalDistanceMile5 > 8045) {
        // 多余的距离及其占用的时间
        float extraDistance =
            totalDistanceMile5
                - (int) (totalDistanceMile5 / 8045) * 8045;
        totalDistanceMile5 = extraDistance;
        float extraTime =
            extraDistance / deviation * timeSpan;
        int segmentSize =
            (int) Math.ceil((deviation - extraDistance) / 8045.0);
        for (int j = 0; j < segmentSize; j++) {
          mile5Splits.add((long) ((totalPacePerMile5 * 1f - extraTime) / segmentSize));
        }
        totalPacePerMile5 = (long) extraTime;
        LogHelper.logDebug("dorlebex_gps_data_pace", "5mile 累计" + "\t"
            + distance);
        long realTotalPacePerMile5 =
            (long) (totalPacePerMile5 * 1f - extraTime);
        LogHelper.logDebug("dorlebex_gps_per5i", "per 5i"
            + "\t" + realTotalPacePerMile5);
      }

      // Ties update the maximum, but the minimum changes only on a strictly smaller value.
      if (newPace >= maxPace) {
        maxPace = newPace;
        LogHelper.logDebug("dorlebex_gps_data_pace",
            "current pace max=" + maxPace);
      }

      if (newPace < minPace) {
        minPace = newPace;
        LogHelper.logDebug("dorlebex_gps_data_pace",
            "current pace min=" + minPace);
      }

    }
    if (totalDistanceK > 0) {
      // The unfinished remainder is scaled to a full 1000 m. For example, 400 m taking 120 gives
      // 1000 / 400 × 120 = 300.
      long km = (long) ((1000f / totalDistanceK) * totalPacePerK);
      kmSplits.add(km);
      // Holds the leftover metres unchanged; the other remainders below are divided by 1.609, 5
      // and 8.045.
      distanceKm = totalDistanceK / 1;
    }
    if (totalDistanceMile > 0) {
      mileSplits.add(totalPacePerMile);
      distanceMile = totalDistanceMile / 1.609f;
    }
    if (totalDistanceK5 > 0) {
      km5Splits.add(totalPacePerK5);
      distance5Km = totalDistanceK5 / 5f;
    }
    if (totalDistanceMile5 > 0) {
      mile5Splits.add(totalPacePerMile5);
      distance5Mile = totalDistanceMile5 / 8.045f;
    }

    // Taken from the sport's stored average via UnitConverter.toImperialDistance, not computed
    // from the segments.
    String avepace =
        String.valueOf(UnitConverter.toImperialDistance(sport.getAvgPace()));
    avgPace = Float.parseFloat(avepace);

  }

  public List<SportSegment> getAltitudeSegments() {
    return altitudeSegments;
  }

  public final void analyzeHeartRate() {
    // Seeds the minimum; the maximum is not reseeded and starts from its current value.
    minHeartRate = heartSegments.get(0).getHeartRate();// 首值

    for (int i = 0; i < heartSegments.size(); i++) {
      SportSegment seg = heartSegments.get(i);
      long startTime = seg.getDeltaTimestamp();
      long endTime = 0;
      if (i == heartSegments.size() - 1) {
        // The last sample runs to the sport end time plus 1, as in analyzePace.
        endTime = sport.getEndTime() + 1;
      } else {
        endTime = heartSegments.get(i + 1)
            .getDeltaTimestamp();
      }
      long timeSpan = endTime - startTime;
      int heartRate = seg.getHeartRate();
      sumHeartRate += heartRate;
      if (heartRate >= maxHeartRate) {
        maxHeartRate = heartRate;
      }
      if (heartRate <= minHeartRate) {
        minHeartRate = heartRate;
      }

      // Falls back to age 20 when there is no current user. Age is only the difference in calendar
      // years and is recomputed for every sample.
      int age = 20;

      final User user = DataManager.getInstance().getCurrentUser();
      if (user != null) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(user.getBirthday().getTime());
        age = curYear - calendar.get(Calendar.YEAR);
      }

      // For example, age 30 gives 190. A heart rate of 171 is not above 171.0, so it counts toward
      // the 80% zone, not the 90% zone.
      int maxHeat = 220 - (age);
      // 5个区间
      if (heartRate > 0.9f * maxHeat) {
        zone90Time = (int) (zone90Time + timeSpan);
      } else if (heartRate > 0.8f * maxHeat) {
        zone80Time = (int) (zone80Time + timeSpan);
      } else if (heartRate > 0.7f * maxHeat) {
        zone70Time = (int) (zone70Time + timeSpan);
      } else if (heartRate > 0.6f * maxHeat) {
        zone60Time = (int) (zone60Time + timeSpan);
      } else if (heartRate > 0.5f * maxHeat) {
        zone50Time = (int) (zone50Time + timeSpan);
      } else {
        zoneLowTime = (int) (zoneLowTime + timeSpan);
      }
    }

    // 找出最大的心率
    if (sport.getMaxHeartRate() > maxHeartRate) {
      // The sport's recorded maximum wins when it is higher than every kept sample.
      maxHeartRate = sport.getMaxHeartRate();
    }

    // Ties between zones still give the shared duration.
    longestHeartZone =
        Math.max(
            Math.max(Math.max(zone90Time, zone80Time), Math.max(zone70Time, zone60Time)),
            zone50Time);

    // Taken from the sport, not from sumHeartRate.
    avgHeartRate = sport.getAvgHeartRate();
  }

  public final void analyzeAltitude() {
    // Each kept point is compared with the next kept point, so points filtered out in
    // classification are skipped over.
    for (int i = 0; i < altitudeSegments.size(); i++) {
      SportSegment seg = altitudeSegments.get(i);
      long startTime = seg.getDeltaTimestamp();
      long endTime = 0;
      float deviation = 0;
      // For example, 100.0 then 100.5 gives 0.5, which counts as ascent. 100.5 then 100.3 gives
      // −0.2, which counts as flat.
      if (i != altitudeSegments.size() - 1) {
        endTime = altitudeSegments.get(i + 1)
            .getDeltaTimestamp();
        deviation = altitudeSegments.get(i + 1).getAltitude()
            - altitudeSegments.get(i).getAltitude();
      } else {
        // The last point has no next altitude, so its span to the sport end time always counts as
        // flat; unlike the other methods, no 1 is added.
        endTime = sport.getEndTime();
      }
      long timeSpan = endTime - startTime;
      float altitude = seg.getAltitude();
      if (altitude >= maxAltitude) {
        maxAltitude = altitude;
      }
      if (altitude <= minAltitude) {
        minAltitude = altitude;
      }
      if (deviation > 0.3) {
        ascentTime = (int) (ascentTime + timeSpan);
        totalAscent += deviation;
      } else if (deviation < -0.3) {
        descentTime = (int) (descentTime + timeSpan);
        totalDescent += Math.abs(deviation);
      } else {
        flatTime = (int) (flatTime + timeSpan);
      }
    }
  }

  public final void analyzeCadence() {
    try {
      for (int i = 0; i < cadenceSegments.size(); i++) {
        SportSegment seg = cadenceSegments.get(i);
        long startTime = seg.getDeltaTimestamp();
        long endTime = 0;
        if (i != cadenceSegments.size() - 1) {
          endTime =
              cadenceSegments.get(i + 1).getDeltaTimestamp();
        } else {
          // 针对最后一个点的timespan特殊处理，取与上一个点的时间间隔
          long endTime2 =
              cadenceSegments.get(i)
                  .getDeltaTimestamp();
          // The last segment has no successor, so its span becomes the gap from the previous
          // segment.
          long startTime2 =
              cadenceSegments.get(i - 1)
                  .getDeltaTimestamp();
          startTime = startTime2;
          endTime = endTime2;
        }
        long timeSpan = endTime - startTime;
        // Zero gaps are skipped without adding a cadence, so cadences can end up shorter than
        // cadenceSegments.
        if (timeSpan == 0) {
          continue;
        }
        int step = seg.getDeltaStep();
        // 异常值处理：>300的值取300
        if (!isBike) {
          if (i != cadenceSegments.size() - 1) {
            // Integer cadence per 60 time units. For example, 30 steps over 10 gives 180; anything
            // above 300 is capped.
            int tempCa = (int) (60 * step / timeSpan);
            if (tempCa > 300) {
              tempCa = 300;
            }
            LogHelper.logDebug("dorlebex_gps_data_caden_",
                "过滤后的list的步频=" + tempCa + "	step=" + step + "	timeSpan="
                    + timeSpan);
            cadences.add(tempCa);
          } else {
            // The last segment reuses the previous cadence instead of its own steps. If nothing
            // was collected yet, this throws and the catch below ends the method.
            int tempCa = cadences.get(cadences.size() - 1);
            if (tempCa > 300) {
              tempCa = 300;
            }
            LogHelper.logDebug("dorlebex_gps_data_caden_",
                "过滤后的list的步频=" + tempCa + "	step=" + step + "	timeSpan="
                    + timeSpan);
            cadences.add(tempCa);
          }
        }
      }
      if (!isBike) {
        // Drops the last two segments and the last two cadences, including the repeated final
        // value. With fewer than two cadences this throws and is caught.
        cadenceSegments.remove(cadenceSegments.size() - 1);
        cadenceSegments.remove(cadenceSegments.size() - 1);
        cadences.remove(cadences.size() - 1);
        cadences.remove(cadences.size() - 1);
        // The average comes from the sport's total steps and sport time, not from the per-segment
        // cadences.
        avgCadence = sport.getTotalSteps() * 60 / sport.getSportTime();
        for (int i = 0; i < cadenceSegments.size(); i++) {
          // Stops at the shorter list, since skipped zero gaps make cadences shorter.
          if (i >= cadences.size()) {
            break;
          }
          if (maxCadence <= cadences.get(i)) {
            maxCadence = cadences.get(i);
          }
          if (minCadence >= cadences.get(i)) {
            minCadence = cadences.get(i);
          }
        }
      }
    } catch (Exception e) {
      // Any exception ends the method, leaving whatever was already stored in the fields.
      e.printStackTrace();
    }
  }

  public final void analyzeStride() {
    try {
      // Cleared so repeated calls on the same lists do not append twice.
      strides.clear();
      for (int i = 0; i < strideSegments.size(); i++) {
        SportSegment seg = strideSegments.get(i);
        float deviation = seg.getDeltaDistance();
        int step = seg.getDeltaStep();
        // 异常值处理：>300的值取300
        if (!isBike) {
          if (step == 0) {
            strides.add(0);
            LogHelper.logDebug("dorlebex_gps_data_stride",
                "过滤后的list的步幅=0");
          } else {
            // Centimetres per step from this segment. For example, 12 over 15 steps gives 80;
            // values above 300 are capped.
            int tempStride = (int) (100 * deviation / step);
            int cappedStride = tempStride;
            if (cappedStride > 300) {
              cappedStride = 300;
            }
            strides.add(cappedStride);
            LogHelper.logDebug("dorlebex_gps_data_stride",
                "过滤后的list的步幅=" + tempStride + "	distance=" + deviation + "	step="
                    + step);
          }
        }
      }

      // The average uses the sport's totals, not the per-segment strides.
      avgStride =
          (int) (100f * sport.getTotalDistance() / sport.getTotalSteps());
      LogHelper.logDebug("dorlebex_gps_data_strd", "stride"
          + "\tdistance=" + sport.getTotalDistance() + "\tsteps=" + sport.getTotalSteps());
      if (!isBike) {
        for (int i = 0; i < strides.size(); i++) {
          if (maxStride <= strides.get(i)) {
            maxStride = strides.get(i);
          }
          // A 0 minimum is treated as unset, so the first stride seeds it.
          if (minStride == 0 || minStride >= strides.get(i)) {
            minStride = strides.get(i);
          }
        }
      }
    } catch (Exception e) {
      // Failures, such as zero total steps, are swallowed, and fields keep their last values.
      e.printStackTrace();
    }
  }

  public float getTotalDescent() {
    return totalDescent;
  }

  public float getMaxAltitude() {
    return maxAltitude;
  }

  public float getMinAltitude() {
    return minAltitude;
  }

  public float getTotalAscent() {
    return totalAscent;
  }

  public int getAvgHeartRate() {
    return avgHeartRate;
  }

  /**
   * May come from the sport's recorded maximum rather than from the segments.
   */
  public int getMaxHeartRate() {
    return maxHeartRate;
  }

  public int getMinHeartRate() {
    return minHeartRate;
  }

  public int getZone90Time() {
    return zone90Time;
  }

  public int getZone80Time() {
    return zone80Time;
  }

  public int getZone70Time() {
    return zone70Time;
  }

  public int getZone60Time() {
    return zone60Time;
  }

  public int getZone50Time() {
    return zone50Time;
  }

  public int getZoneLowTime() {
    return zoneLowTime;
  }

  /**
   * The remainder after the last full split, in metres, not the total distance.
   */
  public float getDistanceKm() {
    return distanceKm;
  }

  public float getDistanceMile() {
    return distanceMile;
  }

  /**
   * Null until the first analyzeAll; replaced, not cleared, on each run.
   */
  public List<LatLng> getCoordinates() {
    return coordinates;
  }

  public float getMinPace() {
    return minPace;
  }

  public Sport getSport() {
    return sport;
  }

  /**
   * Call before analyze; changing it afterwards does not update results until the next analyze.
   */
  public void setSport(Sport sport) {
    this.sport = sport;
  }

  /**
   * Based on the sport's total distance and steps.
   */
  public int getAvgStride() {
    return avgStride;
  }

  public List<Integer> getStrides() {
    return strides;
  }

  public int getMaxStride() {
    return maxStride;
  }

  public int getMinStride() {
    return minStride;
  }

}
