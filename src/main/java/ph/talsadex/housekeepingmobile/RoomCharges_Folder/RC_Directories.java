/*
 * Plain holder for one room charge: item, amount, date and remarks, all stored as strings, so the
 * amount is displayed and matched by the search as text rather than as a number.
 */
package ph.talsadex.housekeepingmobile.RoomCharges_Folder;

public class RC_Directories {

    public String RC_ITEM;
    public String RC_AMOUNT;
    public String RC_DATE;
    public String RC_REMARKS;

    public String getRC_AMOUNT() {
        return RC_AMOUNT;
    }

    public void setRC_AMOUNT(String RC_AMOUNT) {
        this.RC_AMOUNT = RC_AMOUNT;
    }

    public String getRC_ITEM() {
        return RC_ITEM;
    }

    public void setRC_ITEM(String RC_ITEM) {
        this.RC_ITEM = RC_ITEM;
    }

    public String getRC_DATE() {
        return RC_DATE;
    }

    public void setRC_DATE(String RC_DATE) {
        this.RC_DATE = RC_DATE;
    }

    public String getRC_REMARKS() {
        return RC_REMARKS;
    }

    public void setRC_REMARKS(String RC_REMARKS) {
        this.RC_REMARKS = RC_REMARKS;
    }
}
