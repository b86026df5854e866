/*
 * Checks a supplied pass key against one derived from a site key, an access key and an operation
 * name. generatePassKey splits each key into four ten-character chunks and interleaves them with
 * fixed text and the operation. generateHash then turns the SHA-256 digest of that string into
 * lowercase hex through createHex.
 */
package com.evnotec.tsel.recharge.security.auth.rbt_prov.support;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

    public Boolean authenticate(String siteKey, String accessKey, String operation, String passKey) {
        String expectedPassKey = generatePassKey(siteKey, accessKey, operation);
        if (passKey == null) {
            return false;
        }
        // Returns true only when both UTF-8 byte arrays match in length and content.
        return MessageDigest.isEqual(expectedPassKey.getBytes(StandardCharsets.UTF_8),
                passKey.getBytes(StandardCharsets.UTF_8));
    }

    public String generatePassKey(String siteKey, String accessKey, String operation) {
        // Only the first 40 characters of each key are used, and a key shorter than 40 throws
        // StringIndexOutOfBoundsException.
        String[] siteKeyParts = new String[4];
        for (int i = 0; i < 4; ++i) {
            int start = i * 10;
            int end = start + 10;
            siteKeyParts[i] = siteKey.substring(start, end);
        }

        String[] accessKeyParts = new String[4];
        for (int i = 0; i < 4; ++i) {
            int start = i * 10;
            int end = start + 10;
            accessKeyParts[i] = accessKey.substring(start, end);
        }

        // Interleave the 10-character chunks of both keys in a fixed order
        String compositeKey = "vst-" + siteKeyParts[0] + accessKeyParts[3] + accessKeyParts[0] + siteKeyParts[3]
                + siteKeyParts[1] + accessKeyParts[2] + accessKeyParts[1] + siteKeyParts[2] + "-fer-" + operation + "-2014";

        return generateHash(compositeKey);
    }

    private String generateHash(String input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to initialize MessageDigest SHA-256", e);
        }

        byte[] output = messageDigest.digest(input.getBytes());
        return createHex(output);
    }

    private String createHex(byte[] output) {
        StringBuilder sb = new StringBuilder();
        for (byte outputByte : output) {
            // The mask maps negative bytes into 0-255, and adding 0x100 forces three hex digits so
            // substring(1) keeps a zero-padded pair, e.g. byte 0x0a gives 266, "10a", then "0a".
            sb.append(Integer.toString((outputByte & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

}
