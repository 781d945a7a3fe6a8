package org.lansaza.lib.aqi

/**
 * Air quality could not be updated.
 */
class AqException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
