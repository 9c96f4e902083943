package com.inmobi.choice.core.model

/** A set of ids counted from 1, iterated in order. */
class Vector : Iterable<Int> {
    private val ids = sortedSetOf<Int>()

    /** The bits this vector took in the string it was decoded from. */
    var bitLength = 0

    val maxId: Int get() = ids.lastOrNull() ?: 0

    fun set(id: Int) {
        ids.add(id)
    }

    fun unset(id: Int) {
        ids.remove(id)
    }

    fun has(id: Int) = id in ids

    override fun iterator() = ids.iterator()
}
