/*
 * With 12 bits each letter takes 6: EN encodes as 000100 then 001101, E being 4 and N 13 after A;
 * decode adds each half back to A.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.encoder.EncodingError

/** Two letters A-Z, each in half the width, A = 0. */
object LangEncoder {
    fun encode(value: String, bits: Int): String {
        if (!value.matches(Regex("[A-Z]{2}"))) throw EncodingError("Not two letters A-Z: $value")
        return value.map { IntEncoder.encode(it - 'A', bits / 2) }.joinToString("")
    }

    fun decode(value: String, bits: Int) = value.take(bits).chunked(bits / 2).joinToString("") { "${'A' + it.toInt(2)}" }
}
