/*
 * Parses the global vendor list JSON once, in the constructor, into its versions, four
 * legal-content sections, stacks and vendor ids. Each section is a JSON object whose values
 * entries() sorts by their numeric id field, so order does not follow key order. A missing
 * required key throws JSONException from the constructor; only illustrations may be absent.
 */
package com.inmobi.choice.core.model.gvl

import org.json.JSONArray
import org.json.JSONObject

data class Stack(val id: Int, val name: String, val description: String, val purposes: List<Int>, val specialFeatures: List<Int>)

/** The global vendor list, parsed from its JSON; each section's entries are in id order. */
class Gvl(json: String) {
    private val root = JSONObject(json)

    val vendorListVersion = root.getInt("vendorListVersion")
    val tcfPolicyVersion = root.getInt("tcfPolicyVersion")
    val purposes = legalContents("purposes")
    val specialPurposes = legalContents("specialPurposes")
    val features = legalContents("features")
    val specialFeatures = legalContents("specialFeatures")
    val stacks = entries("stacks").map {
        Stack(it.getInt("id"), it.getString("name"), it.getString("description"),
            ints(it.getJSONArray("purposes")), ints(it.getJSONArray("specialFeatures")))
    }
    val vendorIds = entries("vendors").map { it.getInt("id") }

    private fun entries(key: String): List<JSONObject> {
        val section = root.getJSONObject(key)
        // Sorting by the int id puts 2 before 10, which sorting the key strings would not.
        return section.keys().asSequence().map { section.getJSONObject(it) }.sortedBy { it.getInt("id") }.toList()
    }

    private fun legalContents(key: String) = entries(key).map {
        val illustrations = it.optJSONArray("illustrations") ?: JSONArray()
        LegalContent(it.getInt("id"), it.getString("name"), it.getString("description"),
            List(illustrations.length()) { index -> illustrations.getString(index) })
    }

    private fun ints(array: JSONArray) = List(array.length()) { array.getInt(it) }
}
