package com.inmobi.choice.core.model

data class PurposeRestriction(val purposeId: Int, val restrictionType: Int)

/** The publisher's restrictions, each with the vendors it applies to. */
class PurposeRestrictionVector {
    private val map = sortedMapOf<PurposeRestriction, Vector>(compareBy({ it.purposeId }, { it.restrictionType }))

    /** The vendor ids of each restriction, in (purposeId, restrictionType) order. */
    val restrictions: Map<PurposeRestriction, Vector> get() = map

    fun add(vendorId: Int, restriction: PurposeRestriction) {
        map.getOrPut(restriction) { Vector() }.set(vendorId)
    }
}
