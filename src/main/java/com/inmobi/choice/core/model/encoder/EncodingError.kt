/*
 * Thrown when a value will not fit its field or text is not base64url.
 */
package com.inmobi.choice.core.model.encoder

class EncodingError(message: String) : Exception(message)
