package org.lansaza.lib.parser

/**
 * Kind of a piece of a parsed formula, used to colour the formula in the editor.
 */
enum class ParsedTokenType {
  PLAIN,
  DELIMITER_OPEN,
  DELIMITER_CLOSE,
  LITERAL,
  FUNCTION,
  OPERATOR,
  COMMENT,
  BRACKET_OPEN,
  BRACKET_CLOSE,
  PUNCTUATION,
}
