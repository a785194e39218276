// One room type row (id and name) listed by ItemSettings through RT_Adapter.
package ph.talsadex.housekeepingmobile.RTFolder;

/**
 * Mutable holder with public fields and matching accessors; without a constructor, the fields stay
 * 0 and null until set.
 */
public class RT_Directories {

    public int room_id;
    public String room_type;

    public int getRoom_id() { return room_id; }

    public void setRoom_id(int room_id) { this.room_id = room_id; }

    public String getRoom_type() { return room_type; }

    public void setRoom_type(String room_type) { this.room_type = room_type; }
}
