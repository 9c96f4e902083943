/*
 * One bit per flag; decoding treats any text but 1 as false.
 */
package com.inmobi.choice.core.model.encoder.field

object BooleanEncoder {
    fun encode(value: Boolean) = if (value) "1" else "0"

    fun decode(value: String) = value == "1"
}
