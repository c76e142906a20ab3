package com.fentenix.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

public final class RsaPrivateKeyParser {

	private RSAPrivateCrtKeySpec keySpec;

	public RsaPrivateKeyParser(final byte[] derCode) throws IOException {
		Asn1Object p = new DerParser(derCode).read();

		// 16 is the DER SEQUENCE tag
		if (p.getType() != 16) {
			throw new IOException("Invalid DER: not a sequence");
		}

		DerParser oneOrTwoKeys = p.getParser();
		// skip the version field
		oneOrTwoKeys.read();

		BigInteger modulus = oneOrTwoKeys.read().getInteger();
		BigInteger publicExponent = oneOrTwoKeys.read().getInteger();
		BigInteger privateExponent = oneOrTwoKeys.read().getInteger();
		BigInteger primeP = oneOrTwoKeys.read().getInteger();
		BigInteger primeQ = oneOrTwoKeys.read().getInteger();
		BigInteger primeExponentP = oneOrTwoKeys.read().getInteger();
		BigInteger primeExponentQ = oneOrTwoKeys.read().getInteger();
		BigInteger crtCoefficient = oneOrTwoKeys.read().getInteger();

		keySpec = new RSAPrivateCrtKeySpec(modulus, publicExponent,
				privateExponent, primeP, primeQ, primeExponentP,
				primeExponentQ, crtCoefficient);
	}

	public RSAPrivateCrtKeySpec getKeySpec() {

		return keySpec;
	}
}
