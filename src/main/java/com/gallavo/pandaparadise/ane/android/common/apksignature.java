/*
 * Computes MD5 digests as hex strings: one method digests the signing certificates of the running
 * package, and the other digests the bytes of a string. Both return null when nothing can be
 * computed, and both log failures instead of throwing them.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class apksignature
{
    public static String md5signature(final Context context)
    {
        String sig_md5 = null;

        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null != pi.signatures)
            {
                MessageDigest md5_digest = MessageDigest.getInstance("MD5");
                // All signatures feed one digest in array order, so a package with several signers
                // gets a single combined hash, not one hash per signer.
                for (final Signature sig : pi.signatures)
                {
                    md5_digest.update(sig.toByteArray());
                }

                byte[] md5 = md5_digest.digest();
                // The 16-byte digest becomes a 32-character uppercase hex string.
                sig_md5 = misc.hexstring(md5, true);

                aneloger.i(String.format("package=%s, signature md5=%s, version=%s",
                        pi.packageName,
                        sig_md5,
                        pi.versionName));
            }
            else
            {
                aneloger.i("apk signatures is null");
            }
        }
        catch (Exception exp)
        {
            aneloger.e(exp);
        }

        return sig_md5;
    }

    public static String md5string(final String plain,
                                   final boolean uppercase,
                                   final String encoding)
    {
        String md5 = null;
        if ((null != plain) && (plain.length() > 0))
        {
            byte[] digest = null;
            try
            {
                // A null or empty encoding falls back to UTF-8. An encoding name that is not
                // supported throws, is logged, and leaves digest null.
                digest = MessageDigest.getInstance("MD5")
                        .digest(plain.getBytes((null == encoding) || (encoding.length() == 0) ? "UTF-8" : encoding));
            }
            catch (Exception exp)
            {
                aneloger.e(exp);
            }

            // hexstring returns null for a null digest, so a failed hash gives a null result
            // rather than an exception.
            md5 = misc.hexstring(digest, uppercase);
        }
        return md5;
    }
}
