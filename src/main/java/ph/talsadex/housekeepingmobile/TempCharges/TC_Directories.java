// One minibar line of FrmOrdering (name, unit cost, ordered quantity) shown by TC_Adapter.
package ph.talsadex.housekeepingmobile.TempCharges;

/**
 * qty is the only field FrmOrdering changes after creation, writing the public field directly;
 * item_cost stays text and is parsed when amounts are computed.
 */
public class TC_Directories {

    public String item_name;
    public String item_cost;
    public int qty;

    public TC_Directories(String item_name, String item_cost, int qty) {
        this.item_name = item_name;
        this.item_cost = item_cost;
        this.qty = qty;
    }

    public String getItem_name() { return item_name; }

    public String getItem_cost() { return item_cost; }

    public int getQty() { return qty; }
}
