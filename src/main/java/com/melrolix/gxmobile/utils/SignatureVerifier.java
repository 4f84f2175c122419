/*
 * Checks whether a file's bytes match a Base64 signature, using SHA1withRSA and a Base64-encoded
 * X.509 RSA public key. The file is streamed through the verifier, and any error becomes a false
 * result rather than an exception.
 */
package com.melrolix.gxmobile.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier  {

    public static boolean verifySignature(String str,String signPostion,String publicKeyText){

        boolean flag = true;

        try (InputStream inputStream  = new FileInputStream(str)) {

            byte[] buffer         = new byte[200];
            KeyFactory keyFactory    = KeyFactory.getInstance("RSA");
            byte[] keyBytes          = Base64Decoder.decode(publicKeyText);
            X509EncodedKeySpec keys  = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey      = keyFactory.generatePublic(keys);
            Signature sig            = Signature.getInstance("SHA1WithRSA");
            sig.initVerify(publicKey);

            int len;

            // Reads up to 200 bytes at a time and feeds only the len bytes actually read, so a
            // short final chunk adds no stale buffer data.
            while ((len=inputStream.read(buffer)) != -1){
                sig.update(buffer, 0, len);
            }

            flag = sig.verify(Base64Decoder.decode(signPostion));

        } catch (Exception e) {
          e.printStackTrace();
          // A missing file, malformed key, bad Base64 or unsupported algorithm all end here, so
          // callers cannot tell a failure from a mismatch.
          flag = false;

        }
        return flag;
    }
}
