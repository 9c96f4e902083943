/*
 * Rounds down to deciseconds: 1234 ms encodes as 12 and decodes to 1200.
 */
package com.inmobi.choice.core.model.encoder.field

/** Epoch milliseconds, stored as deciseconds. */
object DateEncoder {
    fun encode(value: Long, bits: Int) = IntEncoder.encode(value / 100, bits)

    fun decode(value: String, bits: Int) = value.take(bits).toLong(2) * 100
}
