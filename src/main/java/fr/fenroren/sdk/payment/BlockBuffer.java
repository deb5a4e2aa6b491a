package fr.fenroren.sdk.payment;

/**
 * Block hash engine: collects written bytes into blocks of {@link #getBlockSize()} bytes and hands
 * each full block to {@link #processBlock(byte[])}.
 */
abstract class BlockBuffer implements DigestSpec {
	private byte[] block;
	private int position;
	private long blockCount;

	protected abstract void processBlock(byte[] block);

	protected abstract void processBlockAt(byte[] out, int outOffset);

	protected abstract void resetCore();

	protected abstract void initBuffers();

	int getBufferPosition() {
		return position;
	}

	long getBlockCount() {
		return blockCount;
	}

	void writeByte(byte value) {
		// The block is allocated on the first byte written, and its size is fixed from then on.
		if (block == null) {
			block = new byte[getBlockSize()];
		}
		block[position++] = value;
		// A full block is processed at once. Between calls, position therefore stays below the
		// block size, and blockCount counts whole blocks only.
		if (position == block.length) {
			processBlock(block);
			position = 0;
			blockCount++;
		}
	}

	void write(byte[] bytes) {
		for (byte value : bytes) {
			writeByte(value);
		}
	}
}
