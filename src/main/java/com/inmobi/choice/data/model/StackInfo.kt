package com.inmobi.choice.data.model

/** A stack's row; [state] is on when all its purposes and special features are. */
data class StackInfo(val id: Int, val name: String, val state: Boolean)
