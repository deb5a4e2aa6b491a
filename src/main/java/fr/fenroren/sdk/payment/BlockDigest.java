package fr.fenroren.sdk.payment;

/**
 * BlockDigest class, extending {@link BlockBuffer}.
 * 
 */
abstract class BlockDigest extends BlockBuffer {
	
	/**
	 * The pad byte, set by default at the 0x80 value.
	 */
	private byte padByte;
	
	/**
	 * When set, the bit length is written little endian at the start of the buffer;
	 * otherwise it is written big endian at its end.
	 */
	private boolean littleEndian;
	
	/**
	 * The buffer holding the encoded message length.
	 */
	private byte[] buffer;
	
	/**
	 * Instantiates a new BlockDigest object.
	 *
	 * @param littleEndian the new byte order flag.
	 * @param bufferSize the new buffer size.
	 */
	BlockDigest(boolean littleEndian, int bufferSize) {
		// (byte) -128 has the bit pattern 0x80.
		this(littleEndian, bufferSize, (byte) -128);
	}
	
	/**
	 * Instantiates a new block digest.
	 *
	 * @param littleEndian the new byte order flag.
	 * @param bufferSize the new buffer size.
	 * @param padByte the new pad byte.
	 */
	BlockDigest(boolean littleEndian, int bufferSize, byte padByte) {
		this.littleEndian = littleEndian;
		// bufferSize is the width of the length field and must be at least 8, since both byte
		// orders write two 4-byte words.
		this.buffer = new byte[bufferSize];
		this.padByte = padByte;
	}
	
	/**
	 * Write a word of information in little endian.
	 *
	 * @param value the value to write.
	 * @param out the byte array containing the word.
	 * @param outOffset the out offset.
	 */
	private static final void writeWordLittleEndian(int value, byte[] out, int outOffset) {
		out[outOffset + 0] = (byte) value;
		out[outOffset + 1] = (byte) (value >>> 8);
		out[outOffset + 2] = (byte) (value >>> 16);
		out[outOffset + 3] = (byte) (value >>> 24);
	}
	
	/**
	 * Write a word of information in big endian.
	 *
	 * @param value the value to write.
	 * @param out the bytes out.
	 * @param outOffset the out offset.
	 */
	private static final void writeWordBigEndian(int value, byte[] out, int outOffset) {
		out[outOffset + 0] = (byte) (value >>> 24);
		out[outOffset + 1] = (byte) (value >>> 16);
		out[outOffset + 2] = (byte) (value >>> 8);
		out[outOffset + 3] = (byte) value;
	}
	
	/**
	 * Pads the message.
	 */
	protected void padMessage() {
		int position = this.getBufferPosition();
		int blockSize = this.getBlockSize();
		// This counts the bytes still in the partial block. For example, 2 full 64-byte blocks
		// plus 5 bytes give (128 + 5) * 8 = 1064 bits.
		long bitLength = (this.getBlockCount() * blockSize + position) * 8L;
		int lengthSize = this.buffer.length;
		// Little endian puts the low word first at offset 0. Big endian puts the high word first
		// in the last 8 bytes.
		if (this.littleEndian) {
			writeWordLittleEndian((int) bitLength, this.buffer, 0);
			writeWordLittleEndian((int) (bitLength >>> 32), this.buffer, 4);
		} else {
			writeWordBigEndian((int) (bitLength >>> 32), this.buffer, lengthSize - 8);
			writeWordBigEndian((int) bitLength, this.buffer, lengthSize - 4);
		}

		// End of the padded message, rounded down to a multiple of the block size
		int paddedEnd = ~(blockSize - 1) & position + lengthSize + blockSize;
		// Because + binds tighter than &, paddedEnd masks position + lengthSize + blockSize, so
		// blockSize must be a power of two. With 64-byte blocks and an 8-byte length, position 5
		// gives 64. Position 56 gives 128, because the pad byte and the length no longer fit in
		// one block.
		this.writeByte(this.padByte);
		++position;

		// Zeros fill up to where the length field starts, so the length ends exactly on a block
		// boundary.
		while (position < paddedEnd - lengthSize) {
			this.writeByte((byte) 0);
			++position;
		}

		this.write(this.buffer);
	}
	
}
