package fr.fenroren.sdk.payment.text2;

public class XorStringDecoderR {
    public static int valueB=3776;
    public static int valueC=520;
    public static int valueD=3176;
    public static int valueE=8733;
    public static int valueF=7807;
    public static int valueG=9101;
    public static int valueH=4469;
    public static int valueI=6358;
    public static int valueJ=8519;
    public static int valueK=1767;
    public static int valueL=4816;
    public static int valueM=3432;
    public static int valueN=135;
    public static int valueO=6433;
    public static int valueP=1800;
    public static int valueQ=810;
    public static int valueR=7811;
    public static int valueS=9476;
    public static int valueT=3930;
    public static int valueU=2216;
    public static int valueV=1248;
    public static int valueW=6024;
    public static int valueX=5959;
    public static int valueY=7248;
    public static int valueZ=6708;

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
     * XOR with a 16-byte key derived from key; running it twice with the same key gives back the
     * input. Empty input gives an empty string.
     */
    public final static String decodeString(byte[] str, int key)
    {
        int value=key;
        byte[] key_table = new byte[16];
        for(int i=0; i<16; i++)
        {
            // After the first step value stays below 40832 in size, so 9458*value fits in an int;
            // only the first step can overflow for a very large key. A negative key keeps values
            // negative.
            value=(9458*value+31677)%40832;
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
