/*
 * Checks SegmentEncoder against fixed TC strings: a model encoded for a segment must give the
 * expected text, and decoding that text into a fresh TCModel must encode back to the same text.
 * coreModel fills the core fields with set values. assertRoundTrip checks both directions and
 * returns the decoded model, so tests can inspect its fields. The last test expects EncodingError
 * for input the encoder must refuse.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.PurposeRestriction
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.Segment.CORE
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import org.junit.Assert.*
import org.junit.Test

class SegmentEncoderTest {
    /**
     * Builds a Vector with each given id set.
     */
    private fun vectorOf(vararg ids: Int) = Vector().apply { ids.forEach { set(it) } }

    private fun coreModel() = TCModel().apply {
        created = 1700000000000
        updated = 1700000100000
        cmpId = 7
        cmpVersion = 2
        consentScreen = 2
        vendorListVersion = 48
        policyVersion = 2
        isServiceSpecific = true
        specialFeatureOptions = vectorOf(1)
        purposeConsents = vectorOf(1, 2, 3)
        purposeLegitimateInterests = vectorOf(2, 7)
        publisherCountryCode = "DE"
        vendorConsents = vectorOf(2, 3, 4, 5, 10)
        // Ids 1 through 200 and then 300 give a long run followed by a gap.
        vendorLegitimateInterests = vectorOf(*(1..200).toList().toIntArray(), 300)
        (2..4).forEach { publisherRestrictions.add(it, PurposeRestriction(2, 1)) }
    }

    /** [model] encodes to [text], which decodes to a model that encodes to [text] again. */
    private fun assertRoundTrip(text: String, model: TCModel, segment: Segment) =
        SegmentEncoder.decode(text, TCModel(), segment).also {
            // The first check ties the encoder to the fixed text. The second shows that decoding
            // kept everything the encoder writes.
            assertEquals(text, SegmentEncoder.encode(model, segment))
            assertEquals(text, SegmentEncoder.encode(it, segment))
        }

    @Test
    fun `core segment version 2 encodes to the TC string and decodes back`() {
        // coreModel never sets version, so this text is the default-version core segment that the
        // test name calls version 2.
        val model = assertRoundTrip("CP1R2oAP1R23oAHACCENAwCoAOAAAEIAAAYgAFHhASyAFAAEAyACWAAhIAMAAgAE", coreModel(), CORE)
        // coreModel adds ids 2, 3 and 4 under the same PurposeRestriction(2, 1), and they come
        // back as one list.
        assertEquals(listOf(2, 3, 4), model.publisherRestrictions.restrictions[PurposeRestriction(2, 1)]?.toList())
    }

    @Test
    fun `publisherTC, vendorsDisclosed and vendorsAllowed segments encode and decode back`() {
        assertRoundTrip("eAAABAAAAUg", TCModel().apply {
            publisherConsents = vectorOf(1, 2)
            publisherLegitimateInterests = vectorOf(3)
            numCustomPurposes = 2
            publisherCustomConsents = vectorOf(1)
            publisherCustomLegitimateInterests = vectorOf(2)
        }, Segment.PUBLISHER_TC)
        // The decoded model is returned, so its ids can be compared as a list.
        val disclosed = assertRoundTrip("IACugA", TCModel().apply { vendorsDisclosed = vectorOf(1, 2, 3, 5) }, Segment.VENDORS_DISCLOSED)
        assertEquals(listOf(1, 2, 3, 5), disclosed.vendorsDisclosed.toList())
        val allowed = TCModel().apply { vendorsAllowed = vectorOf(*(10..40).toList().toIntArray(), 99) }
        // There is no fixed text here: the encoder's own output is the reference, and the round
        // trip must still decode to ids 10 to 40 and 99.
        val text = SegmentEncoder.encode(allowed, Segment.VENDORS_ALLOWED)
        assertEquals((10..40) + 99, assertRoundTrip(text, allowed, Segment.VENDORS_ALLOWED).vendorsAllowed.toList())
    }

    @Test
    fun `core segment version 1 holds only its fields`() {
        val v1 = coreModel().apply { version = 1 }
        val model = assertRoundTrip(SegmentEncoder.encode(v1, CORE), v1, CORE)
        // Only version 1 fields survive. policyVersion decodes as 0 although coreModel set 2, and
        // vendor legitimate interests come back empty, with maxId 0.
        assertEquals(listOf(1, 48, 0), listOf(model.version, model.vendorListVersion, model.policyVersion))
        assertEquals(0, model.vendorLegitimateInterests.maxId)
    }

    @Test
    fun `unknown versions, values too wide and text that is not base64url are refused`() {
        // Each lambda configures a model that the encoder must refuse: version 3, a cmpId of 4096,
        // purpose consent 25, and a language code containing a digit.
        listOf<TCModel.() -> Unit>({ version = 3 }, { cmpId = 4096 }, { purposeConsents.set(25) }, { consentLanguage = "E1" })
            .forEach { assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply(it), CORE) } }
        // A plus sign is outside the base64url alphabet, so decode must throw.
        assertThrows(EncodingError::class.java) { SegmentEncoder.decode("CP1R+oAP", TCModel(), CORE) }
    }
}
