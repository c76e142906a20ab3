package com.fentenix.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * DER 编码解析
 */
public final class DerParser {
	private final InputStream in;

	public DerParser(byte[] bytes) {
		in = new ByteArrayInputStream(bytes);
	}

	public Asn1Object read() throws IOException {
		int tag = in.read();
		if (tag == -1) {
			throw new IOException("Invalid DER: stream too short, missing tag");
		}
		byte[] value = readBytes(getLength());
		return new Asn1Object(tag, value);
	}

	private int getLength() throws IOException {
		int first = in.read();
		if (first == -1) {
			throw new IOException("Invalid DER: length missing");
		}
		if ((first & 0x80) == 0) {
			return first;
		}
		return new BigInteger(1, readBytes(first & 0x7F)).intValue();
	}

	private byte[] readBytes(int length) throws IOException {
		byte[] bytes = new byte[length];
		if (length > 0 && in.read(bytes, 0, length) < length) {
			throw new IOException("Invalid DER: stream too short");
		}
		return bytes;
	}
}
