// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry here serves.
// Where a floating window shows: only over its own activity, only while the app is in the
// foreground, only while it is in the background, or always.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY,
    FOREGROUND,
    BACKGROUND,
    ALL_TIME
}
