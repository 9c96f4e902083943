package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.PurposeRestriction
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SegmentEncoderTest {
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
        vendorLegitimateInterests = vectorOf(*(1..200).toList().toIntArray(), 300)
        listOf(2, 3, 4).forEach { publisherRestrictions.add(it, PurposeRestriction(2, 1)) }
    }

    @Test
    fun `core segment version 2 encodes to the TC string and decodes back`() {
        val text = SegmentEncoder.encode(coreModel(), Segment.CORE)
        assertEquals("CP1R2oAP1R23oAHACCENAwCoAOAAAEIAAAYgAFHhASyAFAAEAyACWAAhIAMAAgAE", text)

        val model = SegmentEncoder.decode(text, TCModel(), Segment.CORE)
        assertEquals(listOf(2, 1700000000000, 1700000100000, 7, 2, 2, "EN", 48, 2, true, false, false, "DE"), with(model) {
            listOf(version, created, updated, cmpId, cmpVersion, consentScreen, consentLanguage, vendorListVersion,
                policyVersion, isServiceSpecific, useNonStandardStacks, purposeOneTreatment, publisherCountryCode)
        })
        assertEquals(listOf(1), model.specialFeatureOptions.toList())
        assertEquals(listOf(1, 2, 3), model.purposeConsents.toList())
        assertEquals(listOf(2, 7), model.purposeLegitimateInterests.toList())
        assertEquals(listOf(2, 3, 4, 5, 10), model.vendorConsents.toList())
        assertEquals((1..200).toList() + 300, model.vendorLegitimateInterests.toList())
        assertEquals(listOf(2, 3, 4), model.publisherRestrictions.restrictions[PurposeRestriction(2, 1)]?.toList())
    }

    @Test
    fun `publisherTC, vendorsDisclosed and vendorsAllowed segments encode and decode back`() {
        val publisher = TCModel().apply {
            publisherConsents = vectorOf(1, 2)
            publisherLegitimateInterests = vectorOf(3)
            numCustomPurposes = 2
            publisherCustomConsents = vectorOf(1)
            publisherCustomLegitimateInterests = vectorOf(2)
        }
        assertEquals("eAAABAAAAUg", SegmentEncoder.encode(publisher, Segment.PUBLISHER_TC))
        val decoded = SegmentEncoder.decode("eAAABAAAAUg", TCModel(), Segment.PUBLISHER_TC)
        assertEquals(listOf(listOf(1, 2), listOf(3), listOf(1), listOf(2)), with(decoded) {
            listOf(publisherConsents, publisherLegitimateInterests, publisherCustomConsents, publisherCustomLegitimateInterests)
                .map { it.toList() }
        })
        assertEquals(2, decoded.numCustomPurposes)

        val disclosed = TCModel().apply { vendorsDisclosed = vectorOf(1, 2, 3, 5) }
        assertEquals("IACugA", SegmentEncoder.encode(disclosed, Segment.VENDORS_DISCLOSED))
        assertEquals(listOf(1, 2, 3, 5), SegmentEncoder.decode("IACugA", TCModel(), Segment.VENDORS_DISCLOSED).vendorsDisclosed.toList())

        val allowed = TCModel().apply { vendorsAllowed = vectorOf(*(10..40).toList().toIntArray(), 99) }
        val text = SegmentEncoder.encode(allowed, Segment.VENDORS_ALLOWED)
        assertEquals((10..40).toList() + 99, SegmentEncoder.decode(text, TCModel(), Segment.VENDORS_ALLOWED).vendorsAllowed.toList())
    }

    @Test
    fun `core segment version 1 holds only its fields`() {
        val text = SegmentEncoder.encode(coreModel().apply { version = 1 }, Segment.CORE)
        val model = SegmentEncoder.decode(text, TCModel(), Segment.CORE)
        assertEquals(listOf<Any>(1, 1700000000000, 1700000100000, 7, 48, 0), with(model) {
            listOf(version, created, updated, cmpId, vendorListVersion, policyVersion)
        })
        assertEquals(listOf(1, 2, 3), model.purposeConsents.toList())
        assertEquals(listOf(2, 3, 4, 5, 10), model.vendorConsents.toList())
        assertEquals(emptyList<Int>(), model.vendorLegitimateInterests.toList())
    }

    @Test
    fun `unknown versions, values too wide and text that is not base64url are refused`() {
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply { version = 3 }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply { cmpId = 4096 }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply { purposeConsents = vectorOf(25) }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.encode(TCModel().apply { consentLanguage = "E1" }, Segment.CORE) }
        assertThrows(EncodingError::class.java) { SegmentEncoder.decode("CP1R+oAP", TCModel(), Segment.CORE) }
    }
}
