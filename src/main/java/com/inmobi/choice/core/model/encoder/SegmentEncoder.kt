/*
 * Converts between a TCModel and one Base64Url-encoded segment of a consent string, in both
 * directions. Both directions walk the list of field names that FieldSequence gives for the
 * model's version and the segment. Each field's width comes from BitLength, and its bits go
 * through the matching field encoder. Decode reads a bit string left to right, moving an offset by
 * each field's width and writing the values into the TCModel it was given; encode joins each
 * field's bits, pads them to whole bytes and Base64Url-encodes the result. Publisher custom fields
 * take their width from numCustomPurposes, so the field sequence must place that count ahead of
 * them.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.Fields
import com.inmobi.choice.core.model.PurposeRestrictionVector
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.SegmentIDs
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.field.BooleanEncoder
import com.inmobi.choice.core.model.encoder.field.DateEncoder
import com.inmobi.choice.core.model.encoder.field.FieldEncoderMap
import com.inmobi.choice.core.model.encoder.field.FixedVectorEncoder
import com.inmobi.choice.core.model.encoder.field.IntEncoder
import com.inmobi.choice.core.model.encoder.field.LangEncoder
import com.inmobi.choice.core.model.encoder.field.PurposeRestrictionVectorEncoder
import com.inmobi.choice.core.model.encoder.field.VendorVectorEncoder
import com.inmobi.choice.core.model.encoder.sequence.FieldSequence

/**
 * Holds no state; all work happens in companion functions, so callers use SegmentEncoder.decode
 * and SegmentEncoder.encode without creating an instance.
 */
internal class SegmentEncoder {
    companion object {
        /**
         * Fully qualified class name, used as a prefix on every EncodingError message.
         */
        private val TAG = SegmentEncoder::class.java.name
        private const val BITS_PER_BYTE = 8

        /**
         * Returns Nothing, so it can stand as a value in any branch, such as the else of the
         * version when in encode, while aborting with EncodingError.
         */
        private fun fail(message: String): Nothing {
            throw EncodingError(message)
        }

        /**
         * True only when the key starts with "publisherCustom", because indexOf returns 0 only for
         * a match at the start; it picks out fields whose width is not in BitLength.
         */
        private fun isPublisherCustom(key: String): Boolean {
            return key.indexOf("publisherCustom") == 0
        }

        /**
         * Appends zeros up to the next multiple of 8: a 13-bit field has remainder 5, so 3 zeros
         * give 16 bits; a 16-bit field is returned unchanged.
         */
        private fun padToWholeBytes(bitField: String): String {
            val remainder = bitField.length % BITS_PER_BYTE
            if (remainder != 0) {
                return bitField + "0".repeat(BITS_PER_BYTE - remainder)
            }
            return bitField
        }

        /**
         * Fills in and returns the same tcModel it receives; the decoded string holds one
         * character per bit, which is why fields are cut out with substring by bit positions.
         */
        fun decode(encodedString: String, tcModel: TCModel, segment: Segment): TCModel {
            val decodedBase64Url = Base64Url.decode(encodedString)
            // The core segment reads the version first because the version chooses which field
            // sequence applies; the loop's offset still starts at 0, so a version field in the
            // sequence is read again from the same bits.
            if (segment == Segment.CORE) {
                val versionBitLength = BitLength.get(Fields.VERSION) ?: 0
                tcModel.version = IntEncoder.decode(decodedBase64Url.substring(0, versionBitLength), versionBitLength)
            }

            var currentBitOffset = 0

            // Non-core segments begin with a segment type id; those bits are skipped and not
            // stored on the model.
            if (segment != Segment.CORE) {
                currentBitOffset = BitLength.get(BitLengthProperties.SEGMENT_TYPE.value) ?: 0
            }

            // Version 1 selects FieldSequence.one and every other value selects FieldSequence.two;
            // a segment with no entry yields null, the loop is skipped and the model comes back
            // unchanged apart from the version.
            val fieldSequence =
                if (tcModel.version == 1) FieldSequence.one[segment.value] else FieldSequence.two[segment.value]

            fieldSequence?.forEach {
                var schemaValue = BitLength.get(it)
                if (schemaValue == null && isPublisherCustom(it))
                    schemaValue = tcModel.numCustomPurposes
                // A field with no width or a width of 0, such as a publisher custom field while
                // numCustomPurposes is 0, is skipped without moving the offset.
                if (schemaValue == null || schemaValue == 0) return@forEach

                var bitLength = schemaValue
                // Example of the padding: with 12 bits in total, offset 10 and width 6, the string
                // is padded to 16 characters, and the last 4 of the 6 bits read are zeros.
                val decodeString: String = try {
                    decodedBase64Url.substring(
                        currentBitOffset,
                        bitLength + currentBitOffset
                    )
                } catch (ex: IndexOutOfBoundsException) {
                    // If the string is shorter than the field, pad it with 0s
                    decodedBase64Url.padEnd(bitLength + currentBitOffset, '0')
                        .substring(currentBitOffset, bitLength + currentBitOffset)
                }
                // Each branch matches one field name and stores the decoded value in the TCModel
                // property of the same meaning.
                if (it == Fields.VERSION.value) {
                    tcModel.version = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.CREATED.value) {
                    tcModel.created = DateEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.LASTUPDATED.value) {
                    tcModel.updated = DateEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.CMPID.value) {
                    tcModel.cmpId = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.CMPVERSION.value) {
                    tcModel.cmpVersion = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.CONSENTSCREEN.value) {
                    tcModel.consentScreen = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.CONSENTLANGUAGE.value) {
                    tcModel.consentLanguage = LangEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.VENDORLISTVERSION.value) {
                    tcModel.vendorListVersion = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.POLICYVERSION.value) {
                    tcModel.policyVersion = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.ISSERVICESPECIFIC.value) {
                    tcModel.isServiceSpecific = BooleanEncoder.decode(decodeString)
                } else if (it == Fields.USENONSTANDARDSTACKS.value) {
                    tcModel.useNonStandardStacks = BooleanEncoder.decode(decodeString)
                } else if (it == Fields.SPECIALFEATUREOPTIONS.value) {
                    tcModel.specialFeatureOptions = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PURPOSECONSENTS.value) {
                    tcModel.purposeConsents = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PURPOSELEGITIMATEINTERESTS.value) {
                    tcModel.purposeLegitimateInterests = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PURPOSEONETREATMENT.value) {
                    tcModel.purposeOneTreatment = BooleanEncoder.decode(decodeString)
                } else if (it == Fields.PUBLISHERCOUNTRYCODE.value) {
                    tcModel.publisherCountryCode = LangEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.VENDORCONSENTS.value) {
                    // Vendor vectors have a variable length, so the decoder gets everything from
                    // the offset onward and reports the bits it used; that count replaces the
                    // width so the offset moves past the whole vector.
                    tcModel.vendorConsents = VendorVectorEncoder.decode(decodedBase64Url.substring(currentBitOffset))
                    bitLength = tcModel.vendorConsents.bitLength
                } else if (it == Fields.VENDORLEGITIMATEINTERESTS.value) {
                    tcModel.vendorLegitimateInterests = VendorVectorEncoder.decode(decodedBase64Url.substring(currentBitOffset))
                    bitLength = tcModel.vendorLegitimateInterests.bitLength
                } else if (it == Fields.PUBLISHERRESTRICTIONS.value) {
                    // This field, vendorsAllowed and vendorsDisclosed also get the rest of the
                    // string from the current offset.
                    tcModel.publisherRestrictions = PurposeRestrictionVectorEncoder.decode(decodedBase64Url.substring(currentBitOffset))
                } else if (it == Fields.PUBLISHERCONSENTS.value) {
                    tcModel.publisherConsents = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PUBLISHERLEGITIMATEINTERESTS.value) {
                    tcModel.publisherLegitimateInterests = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.NUMCUSTOMPURPOSES.value) {
                    // The count stored here becomes the width of the publisherCustom fields that
                    // follow in the sequence.
                    tcModel.numCustomPurposes = IntEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PUBLISHERCUSTOMCONSENTS.value) {
                    tcModel.publisherCustomConsents = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS.value) {
                    tcModel.publisherCustomLegitimateInterests = FixedVectorEncoder.decode(decodeString, bitLength)
                } else if (it == Fields.VENDORSALLOWED.value) {
                    tcModel.vendorsAllowed = VendorVectorEncoder.decode(decodedBase64Url.substring(currentBitOffset))
                } else if (it == Fields.VENDORSDISCLOSED.value) {
                    tcModel.vendorsDisclosed = VendorVectorEncoder.decode(decodedBase64Url.substring(currentBitOffset))
                } else {
                    // An unknown field name throws EncodingError, leaving the model with whatever
                    // fields were already decoded.
                    fail("$TAG: Unable to find: $it field on TCModel, segment")
                }
                // Moves to the next field: by the BitLength width, or by the vector's own length
                // for the two vendor vector fields.
                currentBitOffset += bitLength
            }
            return tcModel
        }

        /**
         * Only versions 1 and 2 can be encoded; any other version fails before any bits are
         * written.
         */
        fun encode(tcModel: TCModel, segment: Segment): String {
            val fieldSequence: Array<String>? = when (tcModel.version) {
                1 -> FieldSequence.one[segment.value]
                2 -> FieldSequence.two[segment.value]
                else -> fail("$TAG: Unable to encode version: ${tcModel.version}, segment: $segment")
            }

            // Non-core segments start with their segment type id
            var bitField: String =
                if (segment != Segment.CORE) {
                    // The id is written in the SEGMENT_TYPE width, which is the same number of
                    // bits that decode skips for non-core segments.
                    SegmentIDs.KEY_TO_ID[segment]?.let { segmentIntegerId ->
                        IntEncoder.encode(segmentIntegerId, BitLength.get(BitLengthProperties.SEGMENT_TYPE) ?: 0)
                    }.toString()
                } else ""

            fieldSequence?.forEach {
                // Field values have different types and are held as Any, so each encoder branch
                // below casts them; a value whose type does not match its encoder throws
                // ClassCastException.
                val field: Any = when (it) {
                    Fields.VERSION.value -> tcModel.version
                    Fields.CREATED.value -> tcModel.created
                    Fields.LASTUPDATED.value -> tcModel.updated
                    Fields.CMPID.value -> tcModel.cmpId
                    Fields.CMPVERSION.value -> tcModel.cmpVersion
                    Fields.CONSENTSCREEN.value -> tcModel.consentScreen
                    Fields.CONSENTLANGUAGE.value -> tcModel.consentLanguage
                    Fields.VENDORLISTVERSION.value -> tcModel.vendorListVersion
                    Fields.POLICYVERSION.value -> tcModel.policyVersion
                    Fields.ISSERVICESPECIFIC.value -> tcModel.isServiceSpecific
                    Fields.USENONSTANDARDSTACKS.value -> tcModel.useNonStandardStacks
                    Fields.SPECIALFEATUREOPTIONS.value -> tcModel.specialFeatureOptions
                    Fields.PURPOSECONSENTS.value -> tcModel.purposeConsents
                    Fields.PURPOSELEGITIMATEINTERESTS.value -> tcModel.purposeLegitimateInterests
                    Fields.PURPOSEONETREATMENT.value -> tcModel.purposeOneTreatment
                    Fields.PUBLISHERCOUNTRYCODE.value -> tcModel.publisherCountryCode
                    Fields.VENDORCONSENTS.value -> tcModel.vendorConsents
                    Fields.VENDORLEGITIMATEINTERESTS.value -> tcModel.vendorLegitimateInterests
                    Fields.PUBLISHERRESTRICTIONS.value -> tcModel.publisherRestrictions
                    Fields.PUBLISHERCONSENTS.value -> tcModel.publisherConsents
                    Fields.PUBLISHERLEGITIMATEINTERESTS.value -> tcModel.publisherLegitimateInterests
                    Fields.NUMCUSTOMPURPOSES.value -> tcModel.numCustomPurposes
                    Fields.PUBLISHERCUSTOMCONSENTS.value -> tcModel.publisherCustomConsents
                    Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS.value -> tcModel.publisherCustomLegitimateInterests
                    Fields.VENDORSALLOWED.value -> tcModel.vendorsAllowed
                    Fields.VENDORSDISCLOSED.value -> tcModel.vendorsDisclosed
                    else -> fail("$TAG: Unable to find: $it field on TCModel")
                }

                // FieldEncoderMap names the encoder as a string, and that name selects the branch
                // of the when below.
                val encoderType = FieldEncoderMap.get(it)
                var schemaValue: Int? = BitLength.get(it)

                // Uses the same width rule as decode, so publisherCustom fields are written with
                // exactly numCustomPurposes bits.
                if (schemaValue == null && isPublisherCustom(it)) schemaValue = tcModel.numCustomPurposes
                // Int, Date, Lang and fixed vectors are written at the schema width; vendor
                // vectors, purpose restrictions and booleans work out their own length.
                bitField += when (encoderType) {
                    "IntEncoder" -> schemaValue?.let { bits -> IntEncoder.encode(field as Int, bits) }
                    "DateEncoder" -> schemaValue?.let { bits -> DateEncoder.encode(field as Long, bits) }
                    "LangEncoder" -> schemaValue?.let { bits -> LangEncoder.encode(field as String, bits) }
                    "FixedVectorEncoder" -> schemaValue?.let { bits -> FixedVectorEncoder.encode(field as Vector, bits) }
                    "VendorVectorEncoder" -> VendorVectorEncoder.encode(field as Vector)
                    "PurposeRestrictionVectorEncoder" -> PurposeRestrictionVectorEncoder.encode(field as PurposeRestrictionVector)
                    "BooleanEncoder" -> BooleanEncoder.encode(field as Boolean)
                    else -> fail("$TAG: Error encoding $segment->$it")
                }
            }
            // Padding comes before encoding, so the string handed to Base64Url.encode always has a
            // length that is a multiple of 8.
            return Base64Url.encode(padToWholeBytes(bitField))
        }
    }
}
