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
        return MessageDigest.isEqual(expectedPassKey.getBytes(StandardCharsets.UTF_8),
                passKey.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Both keys need at least 40 characters. Only the first 40 are used, as four 10-character
     * chunks. Shorter or null keys throw here, before the pass key is even checked for null.
     */
    public String generatePassKey(String siteKey, String accessKey, String oprId) {
        String[] sp = new String[4];
        for (int i = 0; i < 4; ++i) {
            int start = i * 10;
            int end = start + 10;
            sp[i] = siteKey.substring(start, end);
        }

        String[] ap = new String[4];
        for (int i = 0; i < 4; ++i) {
            int start = i * 10;
            int end = start + 10;
            ap[i] = accessKey.substring(start, end);
        }

        // Interleave the 10-character chunks of both keys in a fixed order
        String compositeKey = "vst-" + sp[0] + ap[3] + ap[0] + sp[3] + sp[1] + ap[2] + ap[1] + sp[2] + "-fer-" + oprId + "-2014";

        return generateHash(compositeKey);
    }

    private String generateHash(String input) {
        MessageDigest proc;
        try {
            proc = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to initialize MessageDigest SHA-256", e);
        }

        byte[] output = proc.digest(input.getBytes());
        return createHex(output);
    }

    private String createHex(byte[] output) {
        StringBuilder sb = new StringBuilder();
        for (byte anOutput : output) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps the leading zero: byte
            // 0x0a gives "10a", then "0a". The result is 64 lowercase characters, so the pass key
            // comparison is case-sensitive.
            sb.append(Integer.toString((anOutput & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

}
