/*
 * A publisher link: the label to show and the URI opened on tap.
 */
package com.inmobi.choice.data.model

data class CustomLink(val label: String, val link: String)
