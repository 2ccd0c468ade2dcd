package com.evrerio.us.response

/**
 * An entry-ticket package. "basic" [tier] packages are single tickets at full price; the others
 * bundle [tickets] entry tickets worth [ticketValue] each for [price]. [bestValue] marks the tier
 * to highlight.
 */
data class Packages(
    val id: Int? = null,
    val name: String? = null,
    val price: Double? = null,
    val tier: String? = null,
    val tickets: Int? = null,
    val ticketValue: Double? = null,
    val savings: Double? = null,
    val description: String? = null,
    val bestValue: Boolean = false
)

/**
 * The packages on offer; [data] defaults to an empty list, so an answer without one lists no
 * packages.
 */
data class PackagesResponse(
    val data: List<Packages> = emptyList()
)

/** A package purchase as the server stored it; [status] is "pending" until it is paid. */
data class PackagesPurchaseResponse(
    val id: Int? = null,
    val status: String? = null,
    val tickets: Int? = null
)
