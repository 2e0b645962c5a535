/*
 * Callback that receives key and value pairs that ServerConfigManager passes through
 * notifyListener.
 */
package app.config2;

public interface ConfigListener {
    void onChange(String key, String value);
}
