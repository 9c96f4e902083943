/*
 * Encodes a vendor set as a 16-bit maxId, one encoding-type bit, then either maxId bits of bit
 * field (type 0) or a range list (type 1). encodeRanges and decodeRanges also serve
 * PurposeRestrictionVectorEncoder, and BitReader carries the read position between calls.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.BitLength
import com.inmobi.choice.core.model.encoder.BitLengthProperties
import com.inmobi.choice.core.model.encoder.BitLengthProperties.*

/** maxId, encodingType, then a bit field or, when strictly shorter, range entries. */
object VendorVectorEncoder {
    fun encode(value: Vector): String {
        val bitField = FixedVectorEncoder.encode(value, value.maxId)
        val ranges = encodeRanges(value)
        val maxId = IntEncoder.encode(value.maxId, width(MAX_ID))
        // Ranges win only when strictly shorter: ids 1 to 100 take 45 bits as one range (12 + 1 +
        // 16 + 16) against a 100-bit field, while ids 1 and 3 take a 3-bit field against 46 bits
        // of ranges.
        return if (ranges.length < bitField.length) maxId + "1" + ranges else maxId + "0" + bitField
    }

    fun decode(value: String): Vector {
        val reader = BitReader(value)
        val maxId = reader.read(MAX_ID)
        val vector = if (reader.read(ENCODING_TYPE) == 1) decodeRanges(reader)
        else FixedVectorEncoder.decode(value.substring(reader.offset, reader.offset + maxId), maxId)
            .also { reader.offset += maxId }
        // Counts every bit read from the start of value, header included.
        vector.bitLength = reader.offset
        return vector
    }

    /** numEntries, then per run of ids: isRange, start and, for a range, end. */
    internal fun encodeRanges(ids: Iterable<Int>): String {
        val ranges = mutableListOf<IntRange>()
        // Ids arrive ascending from a Vector, so an id one past the last range's end extends it:
        // 2, 3, 4, 7 give 2..4 and 7..7.
        ids.forEach { if (ranges.lastOrNull()?.last == it - 1) ranges[ranges.lastIndex] = ranges.last().first..it else ranges += it..it }
        val id = width(VENDOR_ID)
        return IntEncoder.encode(ranges.size, width(NUM_ENTRIES)) + ranges.joinToString("") {
            if (it.first == it.last) "0" + IntEncoder.encode(it.first, id)
            else "1" + IntEncoder.encode(it.first, id) + IntEncoder.encode(it.last, id)
        }
    }

    internal fun decodeRanges(reader: BitReader) = Vector().apply {
        repeat(reader.read(NUM_ENTRIES)) {
            val isRange = reader.read(1) == 1
            val start = reader.read(VENDOR_ID)
            for (id in start..(if (isRange) reader.read(VENDOR_ID) else start)) set(id)
        }
    }

    internal fun width(property: BitLengthProperties) = BitLength.get(property) ?: 0
}

/** Reads whole numbers one after another from a bit string. */
internal class BitReader(private val bits: String, var offset: Int = 0) {
    fun read(property: BitLengthProperties) = read(VendorVectorEncoder.width(property))

    /**
     * Throws StringIndexOutOfBoundsException if fewer than width bits remain.
     */
    fun read(width: Int) = IntEncoder.decode(bits.substring(offset, offset + width), width).also { offset += width }
}
