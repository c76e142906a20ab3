package com.fentenix.utils;

import java.io.IOException;
import java.math.BigInteger;

/**
 * DER 编码的一个 ASN.1 对象
 */
public final class Asn1Object {
	private final int tag;
	private final byte[] value;

	public Asn1Object(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public int getType() {
		return tag & 0x1F;
	}

	/** 结构类型(如 SEQUENCE)内容的解析器 */
	public DerParser getParser() throws IOException {
		if ((tag & 0x20) == 0) {
			throw new IOException("Invalid DER: can't parse primitive entity");
		}
		return new DerParser(value);
	}

	public BigInteger getInteger() throws IOException {
		if (getType() != 0x02) {
			throw new IOException("Invalid DER: object is not integer");
		}
		return new BigInteger(value);
	}
}
