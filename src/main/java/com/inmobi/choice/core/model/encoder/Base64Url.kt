package com.inmobi.choice.core.model.encoder

/** Base64url without padding, between bit strings ("0101…") and text, 6 bits a character. */
object Base64Url {
    private const val DICT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

    /** The last character's missing bits are zeros. */
    fun encode(bits: String): String = bits.chunked(6).joinToString("") { DICT[it.padEnd(6, '0').toInt(2)].toString() }

    fun decode(text: String): String = text.map { char ->
        val index = DICT.indexOf(char)
        if (index < 0) throw EncodingError("Not base64url: $char")
        Integer.toBinaryString(index).padStart(6, '0')
    }.joinToString("")
}
