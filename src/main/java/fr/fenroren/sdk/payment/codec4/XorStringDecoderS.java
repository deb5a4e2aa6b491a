package fr.fenroren.sdk.payment.codec4;

public class XorStringDecoderS {
    public static int valueB=6649;
    public static int valueC=1696;
    public static int valueD=3763;
    public static int valueE=9421;
    public static int valueF=3941;
    public static int valueG=9466;
    public static int valueH=9561;
    public static int valueI=4612;
    public static int valueJ=932;
    public static int valueK=8502;
    public static int valueL=56;
    public static int valueM=9896;
    public static int valueN=778;
    public static int valueO=9249;
    public static int valueP=3421;
    public static int valueQ=216;
    public static int valueR=3657;
    public static int valueS=7569;
    public static int valueT=5347;
    public static int valueU=4624;
    public static int valueV=3024;
    public static int valueW=860;
    public static int valueX=1114;
    public static int valueY=8122;
    public static int valueZ=6686;

    public static int[] keyTable = {175,  -171, 128,  189,  -122, 87,
                                    193,  -122, 159,  103,  -63,  117,
                                    174,  -158, 180,  57,   -60,  117,
                                    138,  -143, 80,   87,   -64,  191,
                                    95,   -138, 150,  16,   -26,  170,
                                    118,  -157, 91,   180,  -26,  65,
                                    62,   -62,  50,   195,  -84,  26,
                                    161,  -4,   197,  154,  -168, 179,
                                    157,  -91,  174,  108,  -161, 63,
                                    82,   -77,  88,   113,  -113, 41,
                                    147,  -114, 139,  177,  -122, 126,
                                    98,   -106, 102,  159,  -145, 147,
                                    185,  -64,  69,   198,  -58,  39,
                                    84,   -90,  69,   101,  -118, 117,
                                    16,   -29,  126,  84,   -109, 55 };

    /**
     * XOR with a 16-byte key derived from key; the same key reverses it. Empty input gives an
     * empty string.
     */
    public final static String decodeString(byte[] str, int key)
    {
        int value=key;
        byte[] key_table = new byte[16];
        for(int i=0; i<16; i++)
        {
            // After the first step value stays below 43624 in size, and 27779*43623 is still under
            // the int limit; only the first step can overflow for a very large key. A negative key
            // keeps values negative.
            value=(27779*value+34803)%43624;
            // value%255 lies between -254 and 254; the byte cast wraps it.
            key_table[i]=(byte)(value%255);
        }

        byte[] result = new byte[str.length];
        int j=0;
        int length=str.length;
        for (int i = 0; i < length; i++) {
            // j always equals i, so the key repeats every 16 bytes.
            result[j] = (byte) (str[i] ^ key_table[j%key_table.length]);
            j++;
        }
        // Uses the platform default charset.
        return new String(result);
    }

}
