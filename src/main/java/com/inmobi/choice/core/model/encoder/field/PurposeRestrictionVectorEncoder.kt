/*
 * Writes the publisher restrictions as a 12-bit count and then, in the map's sorted (purposeId,
 * restrictionType) order, each restriction's 6-bit purpose id, 2-bit type and vendor ranges from
 * VendorVectorEncoder. decode reads that layout through a single BitReader, whose offset moves
 * with every read, including those inside decodeRanges.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.PurposeRestriction
import com.inmobi.choice.core.model.PurposeRestrictionVector
import com.inmobi.choice.core.model.encoder.BitLengthProperties.*
import com.inmobi.choice.core.model.encoder.field.VendorVectorEncoder.width

/** numRestrictions, then per restriction its purposeId, restrictionType and vendor id ranges. */
object PurposeRestrictionVectorEncoder {
    fun encode(value: PurposeRestrictionVector) =
        IntEncoder.encode(value.restrictions.size, width(NUM_RESTRICTIONS)) +
            value.restrictions.entries.joinToString("") { (restriction, vendors) ->
                IntEncoder.encode(restriction.purposeId, width(PURPOSE_ID)) +
                    IntEncoder.encode(restriction.restrictionType, width(RESTRICTION_TYPE)) +
                    VendorVectorEncoder.encodeRanges(vendors)
            }

    fun decode(value: String) = PurposeRestrictionVector().apply {
        val reader = BitReader(value)
        repeat(reader.read(NUM_RESTRICTIONS)) {
            val restriction = PurposeRestriction(reader.read(PURPOSE_ID), reader.read(RESTRICTION_TYPE))
            // A restriction whose ranges name no vendor adds no entry, since only add creates
            // keys.
            VendorVectorEncoder.decodeRanges(reader).forEach { add(it, restriction) }
        }
    }
}
