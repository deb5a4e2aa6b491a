package fr.fenroren.sdk.payment.codec;

import android.os.Debug;

import java.io.IOException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesStringCipher
{
  public static int[] seedTable = {};
  public static int seedAlpha = 6619;
  public static int seedBeta = 460;
  public static int seedGamma = 2579;
  public static int seedDelta = 1388;
  public static int seedEpsilon = 6628;
  public static int seedZeta = 2830;
  public static int seedEta = 7997;
  public static int seedTheta = 4046;
  public static int seedIota = 9017;
  public static int seedKappa = 6780;
  public static int seedLambda = 8333;
  public static int seedMu = 1498;
  public static int seedNu = 2339;
  public static int seedXi = 8006;
  public static int seedOmicron = 6382;
  public static int seedPi = 9781;
  public static int seedRho = 3951;
  public static int seedSigma = 5294;
  public static int seedTau = 7416;
  public static int seedUpsilon = 4451;
  public static int seedPhi = 8574;
  public static int seedChi = 8340;
  public static int seedPsi = 5179;
  public static int seedOmega = 9038;
  public static int seedFinal = 4293;
  public static final String ALGORITHM;
  private static final String CHARSET;
  private static final String KEY_MATERIAL;
  private Cipher cipher;
  private KeySpec keySpec;
  byte[] keyBytes;
  private SecretKeyFactory keyFactory;
  private String transformation;
  SecretKey secretKey;

  static
  {
    CHARSET = fr.fenroren.sdk.payment.strings.StringDecoder.decode(new byte[] {}, 15396);
    ALGORITHM = fr.fenroren.sdk.payment.strings6.StringDecoder.decode(new byte[] {}, 1388);
    KEY_MATERIAL = fr.fenroren.sdk.payment.seedstrings.StringDecoder.decodeWithSeed(new byte[] {}, 21728);
  }

  public DesStringCipher()
    throws Exception
  {
    this.transformation = ALGORITHM;
    this.keyBytes = KEY_MATERIAL.getBytes(CHARSET);
    this.keySpec = new DESKeySpec(this.keyBytes);
    this.keyFactory = SecretKeyFactory.getInstance(this.transformation);
    this.cipher = Cipher.getInstance(this.transformation);
    this.secretKey = this.keyFactory.generateSecret(this.keySpec);
  }

  // Returns 3 while a debugger is attached, 2 otherwise.
  public static int debuggerState()
  {
    return Debug.isDebuggerConnected() ? 3 : 2;
  }

  private static String bytesToString(byte[] bytes)
    throws IOException
  {
    return new String(bytes, CHARSET);
  }

  // Strips spaces, tabs and line breaks before decoding.
  public static byte[] decodeBase64(String text)
    throws IOException
  {
    char[] digits = new char[text.length()];
    int count = 0;
    for (int i = 0; ; i++)
    {
      if (i >= text.length())
        return Base64Codec.decode(new String(digits, 0, count));
      char c = text.charAt(i);
      if ((c != ' ') && (c != '\r') && (c != '\n') && (c != '\t'))
      {
        digits[count] = c;
        count++;
      }
    }
  }

  public String decrypt(String text)
  {
    String plain = null;
    try
    {
      this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
      plain = bytesToString(this.cipher.doFinal(decodeBase64(text)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return plain;
  }

  public String encrypt(String text)
  {
    String encoded = null;
    try
    {
      this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
      encoded = Base64Codec.encode(this.cipher.doFinal(text.getBytes(CHARSET)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return encoded;
  }
}
