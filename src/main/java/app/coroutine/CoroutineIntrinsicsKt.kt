package app.coroutine

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Returns the marker value that a suspending function returns when it has suspended. */
fun coroutineSuspendedMarker(): Any = COROUTINE_SUSPENDED
