/*
 * Encoding and hashing helpers for the request signature: SHA-1 and HMAC-SHA256 digests as
 * lowercase hex, plus percent-encoding in the style of RFC 3986.
 */
package com.obrovia.morgenstern.retrofit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SuperPercentEncoding {

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static final String ENCODING = "UTF-8";

    public static String SHA1(String s) {
        // Stays empty when SHA1 or UTF-8 is unavailable, since both exceptions are swallowed.
        String digest = "";
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.reset();
            byte[] bytes = s.getBytes(ENCODING);
            sha1.update(bytes, 0, bytes.length);
            digest = bytesToHex(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return digest;
    }

    public static String percentEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            String encoded = URLEncoder.encode(value, ENCODING);
            // URLEncoder follows form encoding, so spaces, * and ~ are adjusted afterwards: "a
            // b*~" encodes to "a+b*%7E" and ends as "a%20b%2A~".
            return encoded.replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String encodeIntoHmacSHA256(String secret, String message)
            throws java.security.NoSuchAlgorithmException, java.security.InvalidKeyException {
        // Key and message use the platform default charset here, while SHA1 always uses UTF-8.
        SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(message.getBytes());
        return bytesToHex(rawHmac);
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking undoes sign extension: byte -89 becomes 167, whose high and low nibbles 10
            // and 7 map to "A7", lowercased to "a7" at the end.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).toLowerCase();
    }
}
