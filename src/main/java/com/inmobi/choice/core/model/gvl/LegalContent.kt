/*
 * One vendor-list entry: its id, name, description and illustration texts.
 */
package com.inmobi.choice.core.model.gvl

data class LegalContent(val id: Int, val name: String, val description: String, val illustrations: List<String>)
