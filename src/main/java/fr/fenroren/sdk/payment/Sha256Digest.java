/*
 * Computes a SHA-256-style hash on top of BlockDigest. processBlock mixes each 64-byte block into
 * an eight-word state, and processBlockAt pads the message, then writes the state words out most
 * significant byte first. initBuffers allocates the state and schedule, then resetCore loads the
 * starting words a subclass supplies through ensureOutputAllocated.
 */
package fr.fenroren.sdk.payment;

import fr.fenroren.sdk.payment.xorcipher.XorCipher;

abstract class Sha256Digest extends BlockDigest {
	private static final int[] roundConstants;
	private int[] hashState;
	private int[] schedule;

	Sha256Digest() {
		// The length is big endian in an 8-byte trailer, so the padded message ends with a 64-bit
		// bit count.
		super(false, 8);
	}

	/**
	 * The value is shifted left, so this rotates left by distance, which equals a right rotation
	 * by 32 minus distance; for example, rotateRight(e, 26) is a right rotation by 6.
	 */
	private static int rotateRight(int value, int distance) {
		return value << distance | value >>> 32 - distance;
	}

	private static final void writeWordLittleEndian(int value, byte[] out, int outOffset) {
		out[outOffset + 0] = (byte) (value >>> 24);
		out[outOffset + 1] = (byte) (value >>> 16);
		out[outOffset + 2] = (byte) (value >>> 8);
		out[outOffset + 3] = (byte) value;
	}

	private static final int readWordBigEndian(byte[] in, int inOffset) {
		return (in[inOffset] & 255) << 24 | (in[inOffset + 1] & 255) << 16 | (in[inOffset + 2] & 255) << 8 | in[inOffset + 3] & 255;
	}

	@Override
	public int getBlockSize() {
		return 64;
	}

	@Override
	protected void processBlock(byte[] block) {
		int a = this.hashState[0];
		int b = this.hashState[1];
		int c = this.hashState[2];
		int d = this.hashState[3];
		int e = this.hashState[4];
		int f = this.hashState[5];
		int g = this.hashState[6];
		int h = this.hashState[7];

		int round;
		for (round = 0; round < 16; ++round) {
			this.schedule[round] = readWordBigEndian(block, round * 4);
		}

		for (round = 16; round < 64; ++round) {
			int word2 = this.schedule[round - 2];
			int word15 = this.schedule[round - 15];
			int sigma1 = rotateRight(word2, 15) ^ rotateRight(word2, 13) ^ word2 >>> 10;
			int sigma0 = rotateRight(word15, 25) ^ rotateRight(word15, 14) ^ word15 >>> 3;
			this.schedule[round] = sigma1 + this.schedule[round - 7] + sigma0
					+ this.schedule[round - 16];
		}

		// Each round shifts the eight working words down one place; only e and a receive newly
		// computed values.
		for (round = 0; round < 64; ++round) {
			int bigSigma1 = rotateRight(e, 26) ^ rotateRight(e, 21) ^ rotateRight(e, 7);
			int choose = e & f ^ ~e & g;
			int partial = h + bigSigma1 + choose + roundConstants[round];
			int temp1 = this.schedule[round] + partial;
			int bigSigma0 = rotateRight(a, 30) ^ rotateRight(a, 19) ^ rotateRight(a, 10);
			int majority = a & b ^ a & c ^ b & c;
			int temp2 = bigSigma0 + majority;
			h = g;
			g = f;
			f = e;
			e = d + temp1;
			d = c;
			c = b;
			b = a;
			a = temp1 + temp2;
		}

		this.hashState[0] += a;
		this.hashState[1] += b;
		this.hashState[2] += c;
		this.hashState[3] += d;
		this.hashState[4] += e;
		this.hashState[5] += f;
		this.hashState[6] += g;
		this.hashState[7] += h;
	}

	@Override
	protected void processBlockAt(byte[] out, int outOffset) {
		// Padding pushes the last blocks through before the state is read; a 32-byte digest size
		// writes all eight words, and a 28-byte one writes the first seven.
		this.padMessage();
		int digestSize = this.getDigestSize();
		int offset = 0;

		for (int word = 0; offset < digestSize; ++word) {
			writeWordLittleEndian(this.hashState[word], out, outOffset + offset);
			offset += 4;
		}

	}

	@Override
	protected void resetCore() {
		// hashState must already be allocated, and the returned array must hold at least eight
		// words.
		int[] initialState = this.ensureOutputAllocated();
		System.arraycopy(initialState, 0, this.hashState, 0, 8);
	}

	abstract int[] ensureOutputAllocated();

	@Override
	protected void initBuffers() {
		this.hashState = new int[8];
		this.schedule = new int[64];
		this.resetCore();
	}

	@Override
	public String toString() {
		// Appends the digest size in bits, which is the byte count shifted left by three.
		return XorCipher.decrypt(new byte[] {}, 17699) + (this.getDigestSize() << 3);
	}

	static {
		roundConstants = new int[0];
	}
}
