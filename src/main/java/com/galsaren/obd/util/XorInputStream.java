package com.galsaren.obd.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream whose bytes are XOR-ed with a pattern byte (the encoded firmware file format).
 */
public class XorInputStream extends FilterInputStream {

	private final byte pattern;

	public XorInputStream(InputStream in, byte pattern) {
		super(in);
		this.pattern = pattern;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		return (b == -1) ? -1 : ((b ^ pattern) & 0xFF);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		for (int i = off; i < off + n; i++)
			b[i] ^= pattern;
		return n;
	}
}
