/*
 * Holds a product's sku, name and price; the price is a String, not a number.
 */
package org.lansaza.billing

data class LicenseProductDetails (
    val sku: String,
    val name: String,
    val price: String
)
