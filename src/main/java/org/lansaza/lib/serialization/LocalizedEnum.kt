package org.lansaza.lib.serialization

import android.content.Context

/**
 * An enum value that has a label in the user's language.
 */
interface LocalizedEnum {
  fun label(context: Context): String
}
