package fr.fenroren.sdk.payment.token;

import android.os.Debug;

/**
 * This class holds a label and three counter values.
 */
public class CounterRecord extends SecureBase{
	

    private int primary = -1;
    private int secondary = -1;
    private int tertiary = -1;
    private String label; //ID
	 public static int[] reserved7 = {};
	
	public static  int code027 = 7419;
	 public static  int code037 = 4275;
	 public static  int code047 = 5666;
	 public static  int code057 = 4605;
	 public static  int code067 = 9223;
	 public static  int code077 = 6835;
	 public static  int code087 = 894;
	 public static  int code097 = 481;
	 public static  int code107 = 5599;
	 public static  int code117 = 4183;
	 public static  int code127 = 3069;
	 public static  int code137 = 2659;
	 public static  int code147 = 8573;
	 public static  int code157 = 4596;
	 public static  int code167 = 8929;
	 public static  int code177 = 5034;
	 public static  int code187 = 6612;
	 public static  int code197 = 5182;
	 public static  int code207 = 4285;
	 public static  int code217 = 209;
	 public static  int code227 = 1600;
	 public static  int code237 = 9563;
	 public static  int code247 = 6195;
	 public static  int code257 = 1435;
	 public static  int code267 = 2582;

    /**
     * Gets the product label/ID.
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets current primary value for the product.
     * @return the primary value
     */
    public int getPrimary() {
        return primary;
    }

    /**
     * Gets current secondary value for the product.
     * @return the secondary value
     */
    public int getSecondary() {
        return secondary;
    }

    /**
     * Gets current tertiary value for the product.
     *
     * @return the tertiary value
     */
    public int getTertiary() {
        return tertiary;
    }

    public void setLabel(String label){
        this.label = label;
    }
    public void setPrimary(int value){
        this.primary = value;
    }
    public void setSecondary(int value){
        this.secondary = value;
    }
    public void setTertiary(int value){
        this.tertiary = value;
    }
		
	// Exits the process when the given state is above 2.
	static public void exitIfTampered(int check){
        if(check>2)System.exit(0);
		}
	
	 /**
	  * 3 if a debugger is attached, else 2.
	  */
	 public static int debuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    } 
}
