/*
 * Holds one room entry's data as strings, such as guest name, folio number, room type, remarks and
 * connecting room. Every field is public, so callers can also set fields directly, and each one
 * stays null until it is set. Each getter and setter only reads or writes a single field, with no
 * checks or conversion.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

public class RV_Directories {

    /**
     * RV_CustomFilter calls toUpperCase on gname and room_type, so those two must be non-null for
     * any entry that gets filtered.
     */
    public String gname,folio_no,date_usage,
            room_type,finish,itemChecks,
            hremarks,rno,traceID,gremarks, guestID,bremarks,
            isb2b,connecting_room,timetoResolved;

    public String getConnecting_room() {
        return connecting_room;
    }

    public void setConnecting_room(String connecting_room) {
        this.connecting_room = connecting_room;
    }

    public String getIsb2b() {
        return isb2b;
    }

    public void setIsb2b(String isb2b) {
        this.isb2b = isb2b;
    }

    public String getFinish() {
        return this.finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getItemChecks() {
        return this.itemChecks;
    }

    public void setItemChecks(String itemChecks) {
        this.itemChecks = itemChecks;
    }

    public String getRoom_type() {
        return this.room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getDate_usage() {
        return this.date_usage;
    }

    public void setDate_usage(String date_usage) {
        this.date_usage = date_usage;
    }

    public String getGname() {
        return this.gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getFolio_no() {
        return this.folio_no;
    }

    public void setFolio_no(String folio_no) {
        this.folio_no = folio_no;
    }

    /**
     * This pair reads and writes hremarks; bremarks and gremarks have their own pairs below.
     */
    public String get_remarks(){
        return this.hremarks;
    }
    public void set_remarks(String hremarks){
        this.hremarks = hremarks;
    }

    public String get_rno(){
        return this.rno;
    }
    public void set_rno(String rno){
        this.rno = rno;
    }

    public String get_bremarks(){
        return this.bremarks;
    }
    public void set_bremarks(String bremarks){
        this.bremarks = bremarks;
    }

    public String get_gremarks(){
        return this.gremarks;
    }
    public void set_gremarks(String gremarks){
        this.gremarks = gremarks;
    }

    public String get_traceID(){
        return this.traceID;
    }
    public void set_traceID(String traceID){
        this.traceID = traceID;
    }

    /**
     * The accessor spells GuestID with a capital G, but the field it wraps is guestID.
     */
    public String get_GuestID(){
        return this.guestID;
    }
    public void set_GuestID(String guestID){
        this.guestID = guestID;
    }

    public String get_timetoResolved(){
        return this.timetoResolved;
    }
    public void set_timetoResolved(String timetoResolved){
        this.timetoResolved = timetoResolved;
    }
}
