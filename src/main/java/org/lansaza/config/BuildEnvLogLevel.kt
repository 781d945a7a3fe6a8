package org.lansaza.config

/**
 * Get the log level for the build type
 */
val logLevel: Int by lazy { type.logLevel }
