/*
 * Declares a list entry type that carries no data.
 */
package org.lansaza.lib.loader.data

class EmptyEntry : ListEntry
