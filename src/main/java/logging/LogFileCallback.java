package logging;

import java.io.File;

/**
 * Told when LogManager has written a zip of the logs. LogManager calls both methods with the same
 * file; a caller overrides the one it listens on.
 */
public interface LogFileCallback {

    default void onFileReady(File file) {
    }

    default void onLogFile(File file) {
    }
}
