/*
 * Signs and verifies text with RSA keys given as Base64 strings, using the SHA1WithRSA algorithm
 * for every operation. Signing decodes a PKCS#8 private key and returns a Base64 signature.
 * Verifying decodes an X.509 public key and checks a Base64 signature against the text's bytes.
 * The plain and Charset variants differ only in how the text becomes bytes, so a signature
 * verifies only when both sides use the same encoding.
 */
package app.core;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignUtil
{
	public static final String SIGN_ALGORITHM = "SHA1WithRSA";

	/**
	 * Returns false both for a signature that does not match and for any failure, such as a bad
	 * key, bad Base64 or an unknown algorithm, after printing the stack trace, so callers cannot
	 * tell the two cases apart.
	 */
	public static boolean verify(String content, String sign, String pubKey)	{
		try
		{
			KeyFactory keyf = KeyFactory.getInstance("RSA");

			byte[] encodedKey = Base64.decode(pubKey);

			PublicKey pubKey2 = keyf.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);

			signature.initVerify(pubKey2);

			// getBytes() uses the platform default charset, so non-ASCII text may give different
			// bytes than verifyWithCharset would for the same string.
			signature.update( content.getBytes() );

			return signature.verify(Base64.decode(sign));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public static boolean verifyWithCharset(String content, String sign, String pubKey,String chartSet)	{
		try
		{
			KeyFactory keyf = KeyFactory.getInstance("RSA");

			byte[] encodedKey = Base64.decode(pubKey);

			PublicKey pubKey2 = keyf.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);

			signature.initVerify(pubKey2);

			// An unsupported charset name throws here and ends in the false return below.
			signature.update( content.getBytes(chartSet) );

			return signature.verify(Base64.decode(sign));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null instead of a signature whenever any step throws, so callers must check for null
	 * before using the result.
	 */
	public static String sign(String content, String pripvKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8=new PKCS8EncodedKeySpec(Base64.decode(pripvKey));
			KeyFactory keyf=KeyFactory.getInstance("RSA");

			PrivateKey priKey=keyf.generatePrivate(priPKCS8);

			java.security.Signature signature=java.security.Signature.getInstance(SIGN_ALGORITHM);

			signature.initSign(priKey);
			signature.update(content.getBytes());

			byte[] signed=signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String signWithCharset(String content, String pripvKey,String chartset) {
		try {
			PKCS8EncodedKeySpec priPKCS8=new PKCS8EncodedKeySpec(Base64.decode(pripvKey));
			KeyFactory keyf=KeyFactory.getInstance("RSA");

			PrivateKey priKey=keyf.generatePrivate(priPKCS8);

			java.security.Signature signature=java.security.Signature.getInstance(SIGN_ALGORITHM);

			signature.initSign(priKey);
			signature.update(content.getBytes(chartset));

			byte[] signed=signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
