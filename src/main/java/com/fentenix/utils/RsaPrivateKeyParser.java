/*
 * Turns a DER-encoded PKCS#1 RSAPrivateKey into an RSAPrivateCrtKeySpec inside the constructor. It
 * reads the outer SEQUENCE, skips the version, then takes the eight integers in their fixed PKCS#1
 * order. A top element that is not a SEQUENCE throws IOException.
 */
package com.fentenix.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

public final class RsaPrivateKeyParser {

	private RSAPrivateCrtKeySpec keySpec;

	public RsaPrivateKeyParser(final byte[] derCode) throws IOException {
		Asn1Object sequence = new DerParser(derCode).read();

		// 16 is the DER SEQUENCE tag
		if (sequence.getType() != 16) {
			throw new IOException("Invalid DER: not a sequence");
		}

		DerParser fields = sequence.getParser();
		// skip the version field
		fields.read();

		// Order matters: each read consumes the next field, so reordering these lines would assign
		// values to the wrong key parts.
		BigInteger modulus = fields.read().getInteger();
		BigInteger publicExponent = fields.read().getInteger();
		BigInteger privateExponent = fields.read().getInteger();
		BigInteger primeP = fields.read().getInteger();
		BigInteger primeQ = fields.read().getInteger();
		BigInteger primeExponentP = fields.read().getInteger();
		BigInteger primeExponentQ = fields.read().getInteger();
		BigInteger crtCoefficient = fields.read().getInteger();

		keySpec = new RSAPrivateCrtKeySpec(modulus, publicExponent,
				privateExponent, primeP, primeQ, primeExponentP,
				primeExponentQ, crtCoefficient);
	}

	public RSAPrivateCrtKeySpec getKeySpec() {

		return keySpec;
	}
}
