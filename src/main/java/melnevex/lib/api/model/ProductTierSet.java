/*
 * Gson model of eight purchase tiers, each a PurchaseVisibility read from its own JSON key;
 * getByName looks one up by that same key string.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class ProductTierSet {
    @SerializedName("back")
    private PurchaseVisibility back;

    @SerializedName("full")
    private PurchaseVisibility full;

    @SerializedName("prem")
    private PurchaseVisibility prem;



    @SerializedName("dsny-full")
    private PurchaseVisibility dsnyFull;

    @SerializedName("dsny-prem")
    private PurchaseVisibility dsnyPrem;

    @SerializedName("dsny")
    private PurchaseVisibility dsny;

    @SerializedName("dsny-topf")
    private PurchaseVisibility dsnyTopFree;

    @SerializedName("dsny-topp")
    private PurchaseVisibility dsnyTopPremium;


    public PurchaseVisibility getBack() {
        return back;
    }

    public PurchaseVisibility getDsny() {
        return dsny;
    }

    public PurchaseVisibility getDsnyFull() {
        return dsnyFull;
    }

    public PurchaseVisibility getDsnyPrem() {
        return dsnyPrem;
    }

    public PurchaseVisibility getDsnyTopFree() {
        return dsnyTopFree;
    }

    public PurchaseVisibility getDsnyTopPremium() {
        return dsnyTopPremium;
    }

    public PurchaseVisibility getFull() {
        return full;
    }

    public PurchaseVisibility getPrem() {
        return prem;
    }

    public PurchaseVisibility getByName(String childName) {
        if(childName.equals("back")){
            return back;
        }
        else if(childName.equals("full")){
            return full;
        }
        else if(childName.equals("prem")){
            return prem;
        }

        else if(childName.equals("dsny")){
            return dsny;
        }
        else if(childName.equals("dsny-full")){
            return dsnyFull;
        }
        else if(childName.equals("dsny-prem")){
            return dsnyPrem;
        }
        else if(childName.equals("dsny-topf")){
            return dsnyTopFree;
        }
        else if(childName.equals("dsny-topp")){
            return dsnyTopPremium;
        }
        else{
            return null;
        }
    }
}
