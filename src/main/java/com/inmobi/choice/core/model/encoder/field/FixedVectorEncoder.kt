/*
 * Writes a vector as exactly bits characters, one per id from 1 upward; encode throws if any id
 * exceeds bits, and decode ignores input past bits.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.EncodingError

/** Bit k is set when id k is in the vector. */
object FixedVectorEncoder {
    fun encode(value: Vector, bits: Int): String {
        if (value.maxId > bits) throw EncodingError("Id ${value.maxId} does not fit in $bits bits")
        return (1..bits).joinToString("") { BooleanEncoder.encode(value.has(it)) }
    }

    fun decode(value: String, bits: Int) = Vector().apply {
        value.take(bits).forEachIndexed { index, bit -> if (bit == '1') set(index + 1) }
    }
}
