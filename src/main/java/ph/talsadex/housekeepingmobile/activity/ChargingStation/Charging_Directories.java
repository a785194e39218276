/*
 * Plain data holder for one charging-station item, with every value kept as a String.
 * Charging_Adapter reads these values to fill a row's text and to call openCSitems.
 */
package ph.talsadex.housekeepingmobile.activity.ChargingStation;

public class Charging_Directories {
    /**
     * Fields are public and also have getters and setters; cost and qty are shown as they are,
     * with no numeric parsing.
     */
    public String cs_id,cs_item_name,cs_item_lorder,cs_item_cost,
            cs_item_qty, cs_item_fixed, cs_item_type;

    public String getCs_id() {
        return cs_id;
    }

    public void setCs_id(String cs_id) {
        this.cs_id = cs_id;
    }

    public String getCs_item_name() {
        return cs_item_name;
    }

    public void setCs_item_name(String cs_item_name) {
        this.cs_item_name = cs_item_name;
    }

    public String getCs_item_lorder() {
        return cs_item_lorder;
    }

    public void setCs_item_lorder(String cs_item_lorder) {
        this.cs_item_lorder = cs_item_lorder;
    }

    public String getCs_item_cost() {
        return cs_item_cost;
    }

    public void setCs_item_cost(String cs_item_cost) {
        this.cs_item_cost = cs_item_cost;
    }

    public String getCs_item_fixed() {
        return cs_item_fixed;
    }

    public void setCs_item_fixed(String cs_item_fixed) {
        this.cs_item_fixed = cs_item_fixed;
    }

    public String getCs_item_type() {
        return cs_item_type;
    }

    public void setCs_item_type(String cs_item_type) {
        this.cs_item_type = cs_item_type;
    }


    public String getCs_item_qty() {
        return cs_item_qty;
    }

    public void setCs_item_qty(String cs_item_qty) {
        this.cs_item_qty = cs_item_qty;
    }
}
