/*
 * Holds one room-history row as five strings, filled by setters from the server's JSON fields and
 * read back by the adapter through getters. The fields are also public and none are checked, so
 * any field stays null if its setter was never called.
 */
package ph.talsadex.housekeepingmobile.activity.RoomHistory;

public class RoomHistory_Direct {

    public String rh_room;
    public String rh_uname;
    public String rh_date_start;
    public String rh_date_end;
    public String rh_duration;

    public String getRh_room() {
        return rh_room;
    }

    public void setRh_room(String rh_room) {
        this.rh_room = rh_room;
    }

    public String getRh_uname() {
        return rh_uname;
    }

    public void setRh_uname(String rh_uname) {
        this.rh_uname = rh_uname;
    }

    public String getRh_date_start() {
        return rh_date_start;
    }

    public void setRh_date_start(String rh_date_start) {
        this.rh_date_start = rh_date_start;
    }

    public String getRh_date_end() {
        return rh_date_end;
    }

    public void setRh_date_end(String rh_date_end) {
        this.rh_date_end = rh_date_end;
    }

    public String getRh_duration() {
        return rh_duration;
    }

    public void setRh_duration(String rh_duration) {
        this.rh_duration = rh_duration;
    }
}
