/*
 * Clears the shared names map, refills it with seven fixed key-to-name pairs on each call, and
 * returns that same map instance rather than a copy.
 */
package skin;

import java.util.HashMap;

public class DefaultAnimationMap {
  public HashMap<String, String> names = new HashMap<>();

  public HashMap getDefaultNames() {
    this.names.clear();
    this.names.put("LoadingAnimation", "loding");
    this.names.put("SyncAnimation", "syncing");
    this.names.put("TabbarMainPage", "home");
    this.names.put("TabbarTheme", "theme");
    this.names.put("TabbarGame", "game");
    this.names.put("TabbarWatchFace", "watchface");
    this.names.put("SyncPkAnimation", "tb");
    return this.names;
  }
}
