/*
 * Encrypts strings with an RSA public key, decoded once on first use from an embedded Base64 X.509
 * key. Each call builds a new cipher and pads the UTF-8 bytes with PKCS#1 v1.5. The result is
 * returned as Base64 without line breaks.
 */
package com.brilarix.app.tps.common.util

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 公钥加密（PKCS#1 v1.5），结果为 Base64；私钥在服务端
 */
object RSAUtils {
    private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCz26Hzs0//7p67lB8fX41u3A7L5x5pvdtJqYc4tC50Amz8ogpnBWoS7kffxFp/c6Kswn3FIQas6AabXURBHzMKylMBWi4wMX4zB7Fdwe7KEuVleyFJ88MT+Odk7dwex0r0MXI+F3jvlkKhoEiOwgTgz2OxVqp+2lV7J4z76jUHhQIDAQAB"

    private val publicKey: PublicKey by lazy {
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)))
    }

    fun encryptData(data: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 v1.5 limits the input to the key length in bytes minus 11; longer input makes
        // doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
