/*
 * Maps the game's item keys to IAP records and answers per-field lookups on them. The static block
 * fills IAPParams once, when the class is first used, through the one-argument getIAP. Each stored
 * record therefore carries only its _cyledorChargeID, while the carrier IDs, money and description
 * stay null and _isReapted stays false. Each static getter reads one field of the record stored
 * under the given key.
 */
package com.cyledor.pay;

import java.util.HashMap;
import java.util.Map;

public class IAP 
{
	public String _YDChargeID;
	public String _YDMMChargeID;
	public String _DXChargeID;
	public String _LTChargeID;
	public String _cyledorChargeID;
	public String _Money;
	public String _Description;
	public boolean _isReapted;
	/**
	 * Keys are item names such as gold_01. A key that is not present makes get return null, so
	 * every getter below throws NullPointerException for it.
	 */
	public static Map<String,IAP> IAPParams = null;
	static {
		IAPParams = new HashMap<String, IAP>();
		IAPParams.put("gold_01", IAP.getIAP("0001"));
		IAPParams.put("gold_02", IAP.getIAP("0002"));
		IAPParams.put("gold_03", IAP.getIAP("0003"));
		IAPParams.put("gold_04", IAP.getIAP("0004"));
		IAPParams.put("diamond_01", IAP.getIAP("0005"));
		IAPParams.put("diamond_02", IAP.getIAP("0006"));
		IAPParams.put("diamond_03", IAP.getIAP("0007"));
		IAPParams.put("diamond_04", IAP.getIAP("0008"));
		IAPParams.put("beginner_package_01", IAP.getIAP("0009"));
		IAPParams.put("beginner_package_02", IAP.getIAP("0010"));
		IAPParams.put("subscribe_01", IAP.getIAP("0011"));
		IAPParams.put("subscribe_02", IAP.getIAP("0012"));
		IAPParams.put("headphone_01", IAP.getIAP("0013"));
		IAPParams.put("force_clear_01", IAP.getIAP("0014"));
		
		IAPParams.put("gold_05", IAP.getIAP("0015"));
		IAPParams.put("gold_06", IAP.getIAP("0016"));
		IAPParams.put("diamond_05", IAP.getIAP("0017"));
		IAPParams.put("diamond_06", IAP.getIAP("0018"));
		IAPParams.put("diamond_07", IAP.getIAP("0019"));
		IAPParams.put("diamond_08", IAP.getIAP("0020"));
		
	}
	
	/**
	 * Fills every field except _cyledorChargeID, which stays null.
	 */
	public static IAP getIAP(String _YDChargeID,String _YDMMChargeID,String _DXChargeID,String _LTChargeID,String _Money,String _Description,boolean _isReapted)
	{
		IAP iap = new IAP();
		iap._YDChargeID = _YDChargeID;
		iap._YDMMChargeID = _YDMMChargeID;
		iap._DXChargeID = _DXChargeID;
		iap._LTChargeID = _LTChargeID;
		iap._Money = _Money;
		iap._Description = _Description;
		iap._isReapted = _isReapted;
		return iap;
		
	}
	
	/**
	 * Only the cyledor charge ID is set; the static block builds all twenty of its entries with
	 * this form.
	 */
	public static IAP getIAP(String _cyledorChargeID)
	{
		IAP iap = new IAP();
		iap._cyledorChargeID = _cyledorChargeID;
		return iap;
	}
	
	
	public static String getYDChargeID(String __item)
	{
		return IAPParams.get(__item)._YDChargeID;
	}
	
	public static String getYDMMChargeID(String __item)
	{
		return IAPParams.get(__item)._YDMMChargeID;
	}
	
	public static String getDXChargeID(String __item)
	{
		return IAPParams.get(__item)._DXChargeID;
	}
	
	public static String getLTChargeID(String __item)
	{
		return IAPParams.get(__item)._LTChargeID;
	}
	
	public static String getMoney(String __item)
	{
		return IAPParams.get(__item)._Money;
	}
	
	public static String getDescription(String __item)
	{
		return IAPParams.get(__item)._Description;
	}
	
	/**
	 * For the entries built in the static block this returns false, because the one-argument
	 * getIAP leaves _isReapted at its default.
	 */
	public static boolean IsRepeated(String __item)
	{
		return IAPParams.get(__item)._isReapted;
	}
	
	public static String getCyledorChargeID(String __item)
	{
		return IAPParams.get(__item)._cyledorChargeID;
	}
}
