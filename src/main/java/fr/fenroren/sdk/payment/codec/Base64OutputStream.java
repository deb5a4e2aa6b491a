package fr.fenroren.sdk.payment.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import fr.fenroren.sdk.payment.az.AltStringDecoder;
import fr.fenroren.sdk.payment.debugwatch.DebugProbe;

public class Base64OutputStream extends FilterOutputStream
{
  private boolean breakLines;
  private byte[] buffer;
  private int bufferPos;
  private int blockSize;
  private int lineLength;
  private boolean encodeMode;
  private int options;
  private boolean suspended;
  private byte[] outBuffer;
  private byte[] alphabet;

  public Base64OutputStream(OutputStream out)
  {
    this(out, 1);
  }

  // Option bit 0x1 selects encoding (else decoding), bit 0x8 breaks encoded lines after 76 characters.
  public Base64OutputStream(OutputStream out, int options)
  {
    super(out);
    this.breakLines = ((options & 0x8) != 0);
    this.encodeMode = ((options & 0x1) != 0);
    this.blockSize = (this.encodeMode ? 3 : 4);
    this.buffer = new byte[this.blockSize];
    this.bufferPos = 0;
    this.lineLength = 0;
    this.suspended = false;
    this.outBuffer = new byte[4];
    this.options = options;
    this.alphabet = Base64Codec.getAlphabet(options);
  }

  @Override
  public void close()
    throws IOException
  {
    flushBuffer();
    super.close();
    this.buffer = null;
    this.out = null;
  }

  public void flushBuffer()
    throws IOException
  {
    if (this.bufferPos > 0)
    {
      if (!this.encodeMode)
        throw new IOException(DebugProbe.decode(new byte[] {}, 19803));
      this.out.write(Base64Codec.encodeBlock(this.outBuffer, this.buffer, this.bufferPos, this.options));
      this.bufferPos = 0;
    }
  }

  @Override
  public void write(int b)
    throws IOException
  {
    if (this.suspended)
      this.out.write(b);
    else if (this.encodeMode)
    {
      this.buffer[this.bufferPos++] = (byte) b;
      if (this.bufferPos >= this.blockSize)
      {
        this.out.write(Base64Codec.encodeBlock(this.outBuffer, this.buffer, this.blockSize, this.options));
        this.lineLength = (4 + this.lineLength);
        if ((this.breakLines) && (this.lineLength >= 76))
        {
          this.out.write(10);
          this.lineLength = 0;
        }
        this.bufferPos = 0;
      }
    }
    else if (this.alphabet[b & 0x7F] > -5)
    {
      this.buffer[this.bufferPos++] = (byte) b;
      if (this.bufferPos >= this.blockSize)
      {
        int count = Base64Codec.decodeBlock(this.buffer, 0, this.outBuffer, 0, this.options);
        this.out.write(this.outBuffer, 0, count);
        this.bufferPos = 0;
      }
    }
    else if (this.alphabet[b & 0x7F] != -5)
    {
      throw new IOException(AltStringDecoder.decode(new byte[] {}, 25367));
    }
  }

  @Override
  public void write(byte[] bytes, int offset, int length)
    throws IOException
  {
    if (this.suspended)
      this.out.write(bytes, offset, length);
    else
    {
      for (int i = 0; i < length; i++)
        write(bytes[offset + i]);
    }
  }
}
