/*
 * Supplies the shared checkValue that each token subclass reads when checking a signature. Callers
 * set it before verifying. Any value of zero or more makes a subclass hash a salt or token with
 * the value appended, while -1 or any other negative keeps the field-based hash.
 */
package fr.fenroren.sdk.payment.token;

import android.os.Debug;

/**
 * Base class holding a check value used when verifying signatures.
 */
public class SecureBase {

    /**
     * -1 marks it unset; subclasses test "> -1", not "!= -1", so every negative counts as unset.
     */
    protected int checkValue = -1;
	 public static int[] reserved = {};
	
	public static  int code02 = 2497;
	 public static  int code03 = 9016;
	 public static  int code04 = 5798;
	 public static  int code05 = 8002;
	 public static  int code06 = 4849;
	 public static  int code07 = 1727;
	 public static  int code08 = 6738;
	 public static  int code09 = 9341;
	 public static  int code10 = 8335;
	 public static  int code11 = 5279;
	 public static  int code12 = 1863;
	 public static  int code13 = 5857;
	 public static  int code14 = 2183;
	 public static  int code15 = 8051;
	 public static  int code16 = 5543;
	 public static  int code17 = 7323;
	 public static  int code18 = 5434;
	 public static  int code19 = 6702;
	 public static  int code20 = 4261;
	 public static  int code21 = 1464;
	 public static  int code22 = 3107;
	 public static  int code23 = 6296;
	 public static  int code24 = 9008;
	 public static  int code25 = 4647;
	 public static  int code26 = 7957;
	
	public SecureBase(){}
    
    public void setCheckValue(int value){
        this.checkValue = value;
    }
    
    public int getCheckValue(){
        return this.checkValue;
    }
	
	 /**
	  * 3 if a debugger is attached, else 2.
	  */
	 public static int debuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    } 
}
