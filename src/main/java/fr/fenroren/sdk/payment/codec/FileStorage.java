package fr.fenroren.sdk.payment.codec;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import fr.fenroren.sdk.payment.debugcheck.DebugGuard;

public class FileStorage
{
  private static File rootDirectory;
  public static int[] seedTable = {};
  public static int seedAlpha = 9491;
  public static int seedBeta = 9214;
  public static int seedGamma = 9326;
  public static int seedDelta = 5248;
  public static int seedEpsilon = 8668;
  public static int seedZeta = 7182;
  public static int seedEta = 3091;
  public static int seedTheta = 2374;
  public static int seedIota = 6237;
  public static int seedKappa = 5722;
  public static int seedLambda = 4195;
  public static int seedMu = 8284;
  public static int seedNu = 6805;
  public static int seedXi = 9163;
  public static int seedOmicron = 5084;
  public static int seedPi = 6981;
  public static int seedRho = 1863;
  public static int seedSigma = 9718;
  public static int seedTau = 982;
  public static int seedUpsilon = 3760;
  public static int seedPhi = 4999;
  public static int seedChi = 365;
  public static int seedPsi = 9936;
  public static int seedOmega = 6792;
  public static int seedFinal = 2042;

  public static long getAvailableBytes()
    throws IOException
  {
    if (!isExternalStorageMounted())
      throw new IOException(DebugGuard.decrypt(new byte[] {}, 21713));
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    return (long)stat.getAvailableBlocks() * stat.getBlockSize();
  }

  public static String getExternalStoragePath()
  {
    return Environment.getExternalStorageDirectory().getPath();
  }

  public static boolean fileExists(String name)
  {
    return new File(rootDirectory, name).exists();
  }

  public static long getFileLastModified(String name)
  {
    return new File(rootDirectory, name).lastModified();
  }

  // Reports false when the external storage is not mounted.
  public static boolean hasEnoughSpace(int size)
  {
    boolean enough = false;
    try
    {
      if (size < getAvailableBytes())
        enough = true;
    }
    catch (IOException e)
    {
    }
    return enough;
  }

  public static boolean isExternalStorageMounted()
  {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static byte[] readFile(String name)
    throws IOException
  {
    FileInputStream in;
    File file = new File(rootDirectory, name);
    byte[] content = new byte[0];
    if (file.exists())
    {
      in = new FileInputStream(file);
      content = new byte[in.available()];
      in.read(content);
      in.close();
    }
    return content;
  }

  public static void setRootDirectory(File directory)
  {
    rootDirectory = directory;
    if (!rootDirectory.exists())
      rootDirectory.mkdirs();
  }

  public static void writeFile(String name, byte[] content)
    throws IOException, FileNotFoundException
  {
    File file = new File(rootDirectory, name);
    file.delete();
    file.createNewFile();
    try (FileOutputStream out = new FileOutputStream(file))
    {
      out.write(content);
    }
  }
}
