package com.inmobi.choice.core.util

/** This text with its first letter upper-cased. */
fun String.capitalized() = replaceFirstChar { it.uppercaseChar() }
