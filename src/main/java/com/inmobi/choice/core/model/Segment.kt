package com.inmobi.choice.core.model

enum class Segment(val value: String) {
    CORE("core"),
    VENDORS_DISCLOSED("vendorsDisclosed"),
    VENDORS_ALLOWED("vendorsAllowed"),
    PUBLISHER_TC("publisherTC")
}

/** The segment type ids that non-core segments start with. */
object SegmentIDs {
    val KEY_TO_ID: Map<Segment, Int> = mapOf(
        Segment.CORE to 0,
        Segment.VENDORS_DISCLOSED to 1,
        Segment.VENDORS_ALLOWED to 2,
        Segment.PUBLISHER_TC to 3
    )
}
