/*
 * Interface for reading bytes into a caller-supplied buffer; returns an int and may throw
 * IOException.
 */
package app.io;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface StreamReader {
    int read(@NotNull byte[] buffer) throws IOException;
}
