/*
 * Encrypts and decrypts text with AES in CBC mode, keyed by the bytes of the api_key string
 * resource. Encrypt prefixes a fresh random 16-byte IV to the cipher text and Base64-encodes the
 * whole. Decrypt splits that layout back into IV and cipher text.
 */
package com.pelritro.craes

import android.content.Context
import com.pelritro.R
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// The API's bodies: AES/CBC with the api_key setting, a random IV before the cipher text, in Base64.
object EnCryptos {
    private fun cipher(mode: Int, context: Context, iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // AES accepts only keys of 16, 24 or 32 bytes, so any other length of api_key makes init
        // throw.
        init(mode, SecretKeySpec(context.getString(R.string.api_key).toByteArray(), "AES"), IvParameterSpec(iv))
    }

    fun Encrypt(text: String, context: Context): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return Base64.getEncoder().encodeToString(iv + cipher(Cipher.ENCRYPT_MODE, context, iv).doFinal(text.toByteArray()))
    }

    fun Decrypt(text: String, context: Context): String {
        // trim() removes surrounding whitespace, such as a trailing newline, which the basic
        // Base64 decoder would reject.
        val bytes = Base64.getDecoder().decode(text.trim())
        // The first 16 bytes serve as the IV and the rest is the cipher text, so the sender must
        // have used the same layout and key.
        return String(cipher(Cipher.DECRYPT_MODE, context, bytes.copyOf(16)).doFinal(bytes, 16, bytes.size - 16))
    }
}
