package fr.fenroren.sdk.payment.strings7;

public class XorStringDecoder {
    public static int valueB=6177;
    public static int valueC=9810;
    public static int valueD=2928;
    public static int valueE=6667;
    public static int valueF=9118;
    public static int valueG=8860;
    public static int valueH=4795;
    public static int valueI=9293;
    public static int valueJ=7788;
    public static int valueK=1136;
    public static int valueL=1291;
    public static int valueM=3827;
    public static int valueN=8400;
    public static int valueO=391;
    public static int valueP=9307;
    public static int valueQ=6076;
    public static int valueR=7308;
    public static int valueS=2572;
    public static int valueT=1094;
    public static int valueU=3858;
    public static int valueV=5391;
    public static int valueW=402;
    public static int valueX=6259;
    public static int valueY=7067;
    public static int valueZ=8121;

    public static int[] keyTable = {-135, 160,  -125, -98,  75,   -154,
                                    -163, 47,   -63,  -64,  72,   -189,
                                    -161, 152,  -139, -176, 57,   -86,
                                    -155, 169,  -76,  -66,  101,  -174,
                                    -165, 168,  -156, -29,  39,   -19,
                                    -21,  70,   -120, -164, 149,  -122,
                                    -30,  46,   -80,  -35,  80,   -142,
                                    -177, 75,   -116, -198, 160,  -184,
                                    -28,  1,    -62,  -142, 124,  -68,
                                    -145, 52,   -58,  -51,  4,    -195,
                                    -167, 140,  -83,  -81,  44,   -51,
                                    -81,  187,  -127, -177, 198,  -155,
                                    -138, 139,  -105, -62,  79,   -164,
                                    -66,  163,  -193, -144, 31,   -47,
                                    -196, 34,   -88,  -43,  45,   -141 };

    /**
     * XOR with a 16-byte key derived from key, so the same call with the same key turns the output
     * back into the input. Empty input gives an empty string.
     */
    public final static String decodeString(byte[] str, int key)
    {
        int value=key;
        byte[] key_table = new byte[16];
        for(int i=0; i<16; i++)
        {
           // After the first step value stays below 20809 in size, so 30914*value fits in an int;
           // only the first step can overflow for a very large key. A negative key gives negative
           // values, because % keeps the sign.
           value=(30914*value+3009)%20809;
            // value%255 lies between -254 and 254, and the byte cast wraps it into -128..127.
            key_table[i]=(byte)(value%255);
        }

        byte[] result = new byte[str.length];
        int j=0;
        int length=str.length;
        for (int i = 0; i < length; i++) {
            // j always equals i, so byte i is XORed with key byte i%16.
            result[j] = (byte) (str[i] ^ key_table[j%key_table.length]);
            j++;
        }
        // Uses the platform default charset.
        return new String(result);
    }

}
