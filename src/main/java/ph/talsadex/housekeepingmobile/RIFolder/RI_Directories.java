// One item of a room type (name, count kept in itemId, type "N" = on/off) shown by RI_Adapter.
package ph.talsadex.housekeepingmobile.RIFolder;

/**
 * Filled by ManageRoomItems.getRoomItems from the itemName, itemId and itemType of each result
 * object; the public fields are also reachable directly.
 */
public class RI_Directories {

    public String itemName;
    /**
     * Read with JSONObject.getInt, so a non-integer value stops parsing of the rest of the list.
     */
    public int itemId;
    public String itemType;

    public String getItemName() { return itemName; }

    public void setItemName(String itemName) { this.itemName = itemName; }

    public int getItemId() { return itemId; }

    public void setItemId(int itemId) { this.itemId = itemId; }

    public String getItemType() { return itemType; }

    public void setItemType(String itemType) { this.itemType = itemType; }
}
