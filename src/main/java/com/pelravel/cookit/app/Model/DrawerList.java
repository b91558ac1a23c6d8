/*
 * Holds five strings, one per drawer item. SET fills all five in one call and returns the same
 * object, so creating and filling can chain in one expression.
 */
package com.pelravel.cookit.app.Model;

public class DrawerList {

    String make_ord,Tra_my_ord,wallet,pro_chang,inv_frn;


    /**
     * Overwrites every field, including with null, and returns this rather than a copy.
     */
    public DrawerList SET(String make_ord,String Tra_my_ord,String wallet,String pro_chang,String inv_frn ){
        this.make_ord=make_ord;
        this.Tra_my_ord=Tra_my_ord;
        this.wallet=wallet;
        this.pro_chang=pro_chang;
        this.inv_frn=inv_frn;
        return this;
    }
    public String getMakeord(){
      return make_ord;
    }
    public String getTrack(){
        return Tra_my_ord;
    }
    public String getWallet(){
        return wallet;
    }
    public String getProfichang(){
        return pro_chang;
    }
    public String getInvitefrnd(){
        return inv_frn;
    }

}
