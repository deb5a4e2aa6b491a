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

  public Base64OutputStream(OutputStream paramOutputStream)
  {
    this(paramOutputStream, 1);
  }

  // Option bit 0x1 selects encoding (else decoding), bit 0x8 breaks encoded lines after 76 characters.
  public Base64OutputStream(OutputStream paramOutputStream, int paramInt)
  {
    super(paramOutputStream);
    this.breakLines = ((paramInt & 0x8) != 0);
    this.encodeMode = ((paramInt & 0x1) != 0);
    this.blockSize = (this.encodeMode ? 3 : 4);
    this.buffer = new byte[this.blockSize];
    this.bufferPos = 0;
    this.lineLength = 0;
    this.suspended = false;
    this.outBuffer = new byte[4];
    this.options = paramInt;
    this.alphabet = Base642.getAlphabet(paramInt);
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
      this.out.write(Base642.encodeBlock(this.outBuffer, this.buffer, this.bufferPos, this.options));
      this.bufferPos = 0;
    }
  }

  @Override
  public void write(int paramInt)
    throws IOException
  {
    if (this.suspended)
      this.out.write(paramInt);
    else if (this.encodeMode)
    {
      byte[] arrayOfByte = this.buffer;
      int i = this.bufferPos;
      this.bufferPos = (i + 1);
      arrayOfByte[i] = ((byte)paramInt);
      if (this.bufferPos >= this.blockSize)
      {
        this.out.write(Base642.encodeBlock(this.outBuffer, this.buffer, this.blockSize, this.options));
        this.lineLength = (4 + this.lineLength);
        if ((this.breakLines) && (this.lineLength >= 76))
        {
          this.out.write(10);
          this.lineLength = 0;
        }
        this.bufferPos = 0;
      }
    }
    else if (this.alphabet[(paramInt & 0x7F)] > -5)
    {
      byte[] arrayOfByte = this.buffer;
      int i = this.bufferPos;
      this.bufferPos = (i + 1);
      arrayOfByte[i] = ((byte)paramInt);
      if (this.bufferPos >= this.blockSize)
      {
        int k = Base642.decodeBlock(this.buffer, 0, this.outBuffer, 0, this.options);
        this.out.write(this.outBuffer, 0, k);
        this.bufferPos = 0;
      }
    }
    else if (this.alphabet[(paramInt & 0x7F)] != -5)
    {
      throw new IOException(AltStringDecoder.decode(new byte[] {}, 25367));
    }
  }

  @Override
  public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws IOException
  {
    if (this.suspended)
      this.out.write(paramArrayOfByte, paramInt1, paramInt2);
    else
    {
      for (int j = 0; j < paramInt2; j++)
        write(paramArrayOfByte[(paramInt1 + j)]);
    }
  }
}
