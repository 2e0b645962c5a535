/*
 * Orders ActivityTransition objects by activity type, then by transition type, both ascending, and
 * returns only -1, 0 or 1. Both arguments must be non-null ActivityTransition instances;
 * checkNotNull rejects nulls, and a cast failure rejects other types.
 */
package app.sort.activity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

public final class ActivityTransitionComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    ActivityTransition transition1 = (ActivityTransition) o1;
    ActivityTransition transition2 = (ActivityTransition) o2;
    Preconditions.checkNotNull(transition1);
    Preconditions.checkNotNull(transition2);
    return transition1.getActivityType() == transition2.getActivityType() ?
        transition1.getTransitionType() == transition2.getTransitionType() ? 0 :
            transition1.getTransitionType() >= transition2.getTransitionType() ? 1 : -1
        : transition1.getActivityType() >= transition2.getActivityType() ? 1 : -1;
  }
}
