package app.model;

/**
 * Result of loading the watch configuration, handed to {@code AuthCallback.onConfigLoaded}.
 * No implementation reads a field of it yet.
 */
public class ConfigResult {
}
