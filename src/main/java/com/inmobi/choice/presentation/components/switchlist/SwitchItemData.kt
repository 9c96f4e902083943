/*
 * A row's legal item, its kind and its switch state, changed in place.
 */
package com.inmobi.choice.presentation.components.switchlist

enum class SwitchItemType { PURPOSE, SPECIAL_FEATURE, SPECIAL_PURPOSE, FEATURE }

data class SwitchItemData(val value: Any, val itemType: SwitchItemType, var state: Boolean = false)
