/*
 * Hashes a string's Kotlin default UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package app.util

import java.security.MessageDigest

object Md5Hasher {

    fun md5(content: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bs = digest.digest(content.toByteArray())
        return buildString(bs.size * 2) {
            bs.forEach { b ->
                var hex = Integer.toHexString(b.toInt())
                // Negative bytes sign-extend to eight hex digits, -1 giving "ffffffff" and then
                // "ff", while 5 is padded from "5" to "05".
                if (b < 0x10) hex = "0$hex"
                append(hex.substring(hex.length - 2)) // 取后2位
            }
        }
    }

}
