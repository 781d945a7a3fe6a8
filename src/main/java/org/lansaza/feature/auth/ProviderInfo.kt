package org.lansaza.feature.auth

/** The signed-in account's provider data that the export screen writes into the preset info. */
data class ProviderInfo(val name: String, val email: String)
