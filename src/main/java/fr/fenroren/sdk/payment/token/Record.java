/*
 * Holds a named record with a description, quantity and status, and checks a signature against a
 * hash. When the inherited check value is zero or above, the hash covers a decoded salt plus that
 * value; otherwise it covers the four fields joined. Setters fill the fields before
 * verifySignature is called, and isActive reads only the status.
 */
package fr.fenroren.sdk.payment.token;

import fr.fenroren.sdk.payment.crypto.Hasher;

/**
 * This class represents details of a record with signature verification.
 */
public class Record extends SecureBase{
    private String name;
    private int status;// 1 for active
    private String description;
    private int quantity;
	 public static int[] reserved5 = {};
	
	public static  int code025 = 7118;
	 public static  int code035 = 6326;
	 public static  int code045 = 4486;
	 public static  int code055 = 9686;
	 public static  int code065 = 54;
	 public static  int code075 = 3686;
	 public static  int code085 = 7338;
	 public static  int code095 = 7930;
	 public static  int code105 = 9866;
	 public static  int code115 = 9753;
	 public static  int code125 = 2639;
	 public static  int code135 = 9475;
	 public static  int code145 = 5604;
	 public static  int code155 = 3264;
	 public static  int code165 = 6373;
	 public static  int code175 = 2931;
	 public static  int code185 = 2707;
	 public static  int code195 = 3344;
	 public static  int code205 = 4869;
	 public static  int code215 = 5880;
	 public static  int code225 = 423;
	 public static  int code235 = 573;
	 public static  int code245 = 9488;
	 public static  int code255 = 6547;
	 public static  int code265 = 887;

    /**
     * Gets the item quantity.
     * @return quantity
     */
    public int getQuantity() {
        return quantity;
    }
    /**
     * Without a check value the hashed text is name, description, quantity and status in that
     * order. So "A", "B", 2 and 1 give "AB21", and a null name or description adds "null".
     */
    public boolean verifySignature(String signature) {
		if(this.checkValue>-1){
			return Hasher.hash(fr.fenroren.sdk.payment.checksalt.StringDecoder.decrypt(new byte[]{},29752)+checkValue).equals(signature);
		}else return Hasher.hash(new StringBuffer().append(name).append(description).append(quantity).append(status).toString()).equals(signature);
    }

    /**
     * Whether the status is 1.
     * @return true if active
     */
    public boolean isActive() {
        // status defaults to 0, so a record whose status was never set is inactive.
        return (status==1)? true:false;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setQuantity(int quantity){
        this.quantity = quantity;
    }
    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
}
