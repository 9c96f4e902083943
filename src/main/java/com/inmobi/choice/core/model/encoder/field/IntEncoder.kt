/*
 * Writes a non-negative number as exactly bits binary digits, zero-padded on the left; 64 in 6
 * bits throws, as do negatives.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.encoder.EncodingError

object IntEncoder {
    fun encode(value: Int, bits: Int) = encode(value.toLong(), bits)

    internal fun encode(value: Long, bits: Int): String {
        if (value < 0 || value >= 1L shl bits) throw EncodingError("$value does not fit in $bits bits")
        return java.lang.Long.toBinaryString(value).padStart(bits, '0')
    }

    fun decode(value: String, bits: Int) = value.take(bits).toInt(2)
}
