/*
 * Puts higher confidence first and breaks ties by lower activity type. Example: confidence 80
 * sorts before 60; with equal confidence 50, type 3 sorts before type 7. Null arguments are
 * rejected by checkNotNull.
 */
package app.sort.activity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class DetectedActivityComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    DetectedActivity activity1 = (DetectedActivity) o1;
    DetectedActivity activity2 = (DetectedActivity) o2;
    Preconditions.checkNotNull(activity1);
    Preconditions.checkNotNull(activity2);
    int c = Integer.valueOf(activity2.getConfidence()).compareTo(activity1.getConfidence());
    return c == 0 ? Integer.valueOf(activity1.getType()).compareTo(activity2.getType()) : c;
  }
}
