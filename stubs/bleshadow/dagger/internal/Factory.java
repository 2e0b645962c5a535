/* Stand-in for the Dagger copy shaded into RxAndroidBle 3 (bleshadow.dagger), which Maven Central does not serve:
 * the factory interface its generated providers implement. */
package bleshadow.dagger.internal;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
