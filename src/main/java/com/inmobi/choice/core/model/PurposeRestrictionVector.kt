package com.inmobi.choice.core.model

data class PurposeRestriction(val purposeId: Int, val restrictionType: Int)

/** The publisher's restrictions, each with the vendors it applies to. */
class PurposeRestrictionVector {
    /** The vendor ids of each restriction, in (purposeId, restrictionType) order. */
    val restrictions = sortedMapOf<PurposeRestriction, Vector>(compareBy({ it.purposeId }, { it.restrictionType }))

    fun add(vendorId: Int, restriction: PurposeRestriction) {
        restrictions.getOrPut(restriction) { Vector() }.set(vendorId)
    }
}
