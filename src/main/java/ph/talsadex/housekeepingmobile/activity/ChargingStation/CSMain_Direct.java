/*
 * Holds one row of the charging-station list as nine string fields, filled either through the
 * nine-argument constructor or through the no-argument constructor and the setters. Every value is
 * text, including cost, quantity and the click flag. CSmain_Adapter calls equals on the
 * csMain_isClick and csMain_id values, so a row with either left null throws there when it is
 * bound.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

public class CSMain_Direct {

    public String csMain_id;
    public String csMain_descr;
    public String csMain_iorder;
    public String csMain_cost;
    public String csMain_fixed;
    public String csMain_type;
    public String csMain_qty;
    /**
     * "1" marks the row as selected. The adapter writes "0" or "1" for this id through
     * dbHelper.update_isClick and compares this value with "1".
     */
    public String csMain_isClick;
    /**
     * Kept apart from csMain_cost. On selection it is copied into ChargingStation_Main._origPrice
     * and into the "_origPrice" preference.
     */
    public String csMain_origPrice;

    /**
     * Leaves every field null until the setters run.
     */
    public CSMain_Direct(){}

    /**
     * The arguments follow the field order. All nine are strings, so two swapped arguments still
     * compile and fill the wrong fields without any error.
     */
    public CSMain_Direct(String csMain_id, String csMain_descr, String csMain_iorder, String csMain_cost, String csMain_fixed, String csMain_type, String csMain_qty, String csMain_isClick, String csMain_origPrice) {
        this.csMain_id = csMain_id;
        this.csMain_descr = csMain_descr;
        this.csMain_iorder = csMain_iorder;
        this.csMain_cost = csMain_cost;
        this.csMain_fixed = csMain_fixed;
        this.csMain_type = csMain_type;
        this.csMain_qty = csMain_qty;
        this.csMain_isClick = csMain_isClick;
        this.csMain_origPrice = csMain_origPrice;
    }

    public String getCsMain_origPrice() {
        return csMain_origPrice;
    }

    public void setCsMain_origPrice(String csMain_origPrice) {
        this.csMain_origPrice = csMain_origPrice;
    }

    public String getCsMain_isClick() {
        return csMain_isClick;
    }

    public void setCsMain_isClick(String csMain_isClick) {
        this.csMain_isClick = csMain_isClick;
    }

    public String getCsMain_qty() {
        return csMain_qty;
    }

    public void setCsMain_qty(String csMain_qty) {
        this.csMain_qty = csMain_qty;
    }

    public String getCsMain_id() {
        return csMain_id;
    }

    public void setCsMain_id(String csMain_id) {
        this.csMain_id = csMain_id;
    }

    public String getCsMain_descr() {
        return csMain_descr;
    }

    public void setCsMain_descr(String csMain_descr) {
        this.csMain_descr = csMain_descr;
    }

    public String getCsMain_iorder() {
        return csMain_iorder;
    }

    public void setCsMain_iorder(String csMain_iorder) {
        this.csMain_iorder = csMain_iorder;
    }

    public String getCsMain_cost() {
        return csMain_cost;
    }

    public void setCsMain_cost(String csMain_cost) {
        this.csMain_cost = csMain_cost;
    }

    public String getCsMain_fixed() {
        return csMain_fixed;
    }

    public void setCsMain_fixed(String csMain_fixed) {
        this.csMain_fixed = csMain_fixed;
    }

    public String getCsMain_type() {
        return csMain_type;
    }

    public void setCsMain_type(String csMain_type) {
        this.csMain_type = csMain_type;
    }
}
