package org.lansaza.lib.parser

/**
 * An error raised while evaluating a formula: the function (or expression) that failed and why.
 */
data class ParserError(val name: String, val error: Throwable) {

  val message: String
    get() = "$name: ${error.message ?: error.javaClass.simpleName}"

  override fun toString(): String = message
}
