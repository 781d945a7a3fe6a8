package org.lansaza.lib.extensions

import com.jayway.jsonpath.ReadContext
import org.lansaza.lib.serialization.GsonFactory

/**
 * Reads a String from a [ReadContext] given a query. The extension will perform the following:
 *  - If the query returns a String, it will be returned as is.
 *  - If the query returns a List with a single element, the string form of that element will be returned.
 *  - If the query returns a List with more than one element, the list will be converted to a toString() and returned.
 *  - If the query returns a List with no elements, an empty String will be returned.
 *  - If the query returns any other type of object, it will be serialized to JSON and returned.
 *
 * @param query The JSONPath query to read from the context.
 * @return The query result as a String.
 */
fun ReadContext.readJsonPathString(query: String): String {
    // limit(1) stops JSONPath evaluation after the first match, so an indefinite path yields at
    // most one match.
    val result = limit(1).read<Any>(query)
    return when (result) {
        is String -> result
        is List<*> ->
            when {
                result.size > 1 -> result.toString()
                // Any?.toString() turns a single null element into the text "null", not an empty
                // string.
                result.size == 1 -> result[0].toString()
                else -> ""
            }
        else -> GsonFactory.getDefault().toJson(result)
    }
}
