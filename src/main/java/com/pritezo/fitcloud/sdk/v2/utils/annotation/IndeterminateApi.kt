package com.pritezo.fitcloud.sdk.v2.utils.annotation

/** Marks an API whose device-side protocol may still change. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class IndeterminateApi
