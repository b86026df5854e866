/*
 * Encrypts a dealer PIN with AES in CBC mode with PKCS5 padding, using a key and IV supplied at
 * construction as ASCII strings. It returns the ciphertext as Base64 text.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptDealerPin {

    private static final String CIPHER_WITH_PADDING = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptDealerPin.class);

    private final String key;

    private final String initializationVector;

    public EncryptDealerPin(final String key, final String initializationVector) {
        this.key = key;
        this.initializationVector = initializationVector;
    }

    public String encrypt(String dealerPin) {

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_WITH_PADDING);
            // AES needs the IV to be exactly 16 bytes and the key 16, 24 or 32 bytes after ASCII
            // encoding; otherwise cipher.init throws.
            final IvParameterSpec ips = new IvParameterSpec(initializationVector.getBytes("US-ASCII"));
            final byte[] encodedKey = key.getBytes("US-ASCII");
            final SecretKeySpec aesKey = new SecretKeySpec(encodedKey, ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ips);
            final byte[] encrypted = cipher.doFinal(dealerPin.getBytes("US-ASCII"));

            // new String(byte[]) uses the platform charset, which is harmless here because Base64
            // output is plain ASCII.
            return new String(Base64.encodeBase64(encrypted));

        } catch (final Exception exception) {
            // Any failure, including a wrong key or IV length or a null PIN, is logged and
            // rethrown unchecked, so callers see a RuntimeException wrapping the cause.
            LOGGER.error("Encryption Failure", exception);
            throw new RuntimeException(exception);
        }
    }
}
