package org.lansaza.feature.auth

/** The signed-in user whose logout the export screen asks about. */
data class User(val name: String?, val email: String?)
