/*
 * Hashes the certificate's DER bytes, read from its saved state, and compares the hex digest with
 * the pin.
 */
package com.lanmerix.soft.common.utils;

import android.net.http.SslCertificate;

import com.lanmerix.soft.common.utils.encode.Sha256;

/**
 * Compares a certificate's SHA-256 fingerprint with a pinned one.
 */
public class CertificateCheck {
    public static boolean isSSLCertOk(SslCertificate cert, String sha256Hex) {
        if (cert == null || sha256Hex == null) {
            return false;
        }
        byte[] der = SslCertificate.saveState(cert).getByteArray("x509-certificate");
        // Case is ignored, so an upper-case pin still matches the lower-case digest.
        return der != null && Sha256.getSHA256Str(der).equalsIgnoreCase(sha256Hex);
    }
}
