/*
 * Builds parsed formulas only through the Builder, which appends tokens and errors in call order;
 * build copies both lists, so later builder calls leave built expressions unchanged.
 */
package org.lansaza.lib.parser

/**
 * A formula split into typed tokens, with its evaluated text and the errors met while evaluating.
 */
class ParsedExpression
private constructor(
  val text: String,
  val evaluated: String,
  val tokens: List<Token>,
  val errors: List<ParserError>,
) {

  data class Token(val type: ParsedTokenType, val text: String)

  companion object {
    @JvmStatic fun builder(text: String, evaluated: String): Builder = Builder(text, evaluated)

    /**
     * The add methods return the builder for chaining, and each build call takes a copy of the
     * current contents.
     */
    class Builder(private val text: String, private val evaluated: String) {
      private val tokens = ArrayList<Token>()
      private val errors = ArrayList<ParserError>()

      fun addToken(type: ParsedTokenType, text: String): Builder {
        tokens.add(Token(type, text))
        return this
      }

      fun addError(error: ParserError): Builder {
        errors.add(error)
        return this
      }

      fun build(): ParsedExpression = ParsedExpression(text, evaluated, tokens.toList(), errors.toList())
    }
  }
}
