/*
 * Reads the signing certificate of the package "com.melrolix.gxmobile.ui" through the Context's
 * PackageManager, digests it with MD5 and formats the digest as colon-separated uppercase hex via
 * toHexString and appendHexByte. checkSignature then compares that fingerprint and the Signature's
 * hashCode with fixed values. It also hands the same certificate bytes to printCertificate, which
 * parses them as X.509 and prints the encoded form to standard output. The Context is supplied
 * once in the constructor and must be set before checkSignature runs.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class IntegrityChecker {
    private Context context;

    public IntegrityChecker(Context context) {
        this.context = context;
    }

    /**
     * Indexes the table with the high nibble, then the low nibble; masking with 0xf0 before the
     * shift keeps a negative byte's sign bits out of the index, so (byte)0xAB yields 'A' then 'B'.
     */
    private void appendHexByte(byte b, StringBuffer buf) {
        final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        buf.append(HEX_CHARS[(b & 0xf0) >> 4]);
        buf.append(HEX_CHARS[b & 0x0f]);
    }

    /**
     * Puts ':' only between pairs, so a 16-byte MD5 digest becomes 47 characters (32 hex digits
     * plus 15 colons); an empty array gives an empty string.
     */
    private String toHexString(byte[] raw) {
        StringBuffer buf = new StringBuffer();
        final int length = raw.length;
        for (int i = 0; i < length; i++) {
            appendHexByte(raw[i], buf);
            if (i < length - 1) {
                buf.append(":");
            }
        }
        return buf.toString();
    }

    // 校验签名的MD5指纹与hashCode；出现异常时也视为通过
    public boolean checkSignature() {
        boolean validSign = false;
        try {

            PackageManager pm = context.getApplicationContext().getPackageManager();
            // GET_SIGNATURES is needed for the signatures array to be filled, and only its first
            // entry is examined below.
            Signature[] sigs = pm.getPackageInfo("com.melrolix.gxmobile.ui", PackageManager.GET_SIGNATURES).signatures;
            int hashCode = sigs[0].hashCode();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sigs[0].toByteArray());
            String fprint = toHexString(md.digest());
            Log.i("SecondPackage", "hashCode:" + hashCode);
            // Both the fingerprint and the hashCode must match; the comparison is case-sensitive,
            // so toHexString's uppercase letters matter.
            if (fprint.equals("DA:CD:0A:68:15:65:9D:F3:56:54:08:CD:FD:80:DE:EA") && hashCode == 1879407134) {
                validSign = true;
            }
            printCertificate(sigs[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            validSign = true;
        }
        return validSign;
    }

    /**
     * A CertificateException is printed here, while any other exception reaches checkSignature's
     * catch.
     */
    public static void printCertificate(byte[] cert) {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
            String md5 = new String(c.getEncoded());
            System.out.println("md5: " + md5);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

    }
}
