package com.inmobi.choice.data.model

/** The publisher's colours as ARGB, such as 0xFF1A73E8; null keeps the layout's own. */
data class ChoiceStyle(
    val globalBackgroundColor: Long? = null,
    val bodyTextColor: Long? = null,
    val toggleActiveColor: Long? = null,
    val toggleInactiveColor: Long? = null,
    val dividerColor: Long? = null,
    val buttonTextColor: Long? = null,
    val buttonBackgroundColor: Long? = null
)
