/*
 * Holds one trace row exactly as the API returned it, every value as a string; Show_Traces.getData
 * fills it and Traces_Adapter reads it. Each field has a getter and setter with a traces-style
 * name that does not always match the field, so time_to_resolved is reached through the
 * timetoresolved accessors. Traces_Adapter treats the text null as absent for resolvedby,
 * timeresolved and trc_conn_rooms.
 */
package ph.talsadex.housekeepingmobile.Traces;

public class Traces_Direct {
    public String traces_Message;
    public String traces_fname;
    public String traces_lname;

    /**
     * Filled from date_usage; Traces_Adapter splits it on hyphens, so it needs at least one.
     */
    public String traces_Date;

    /**
     * Filled from the API field timetoresolved.
     */
    public String time_to_resolved;
    public String timeresolved;
    /**
     * Written through setTraces_resolvedby and read through getTraces_resolvedby.
     */
    public String resolvedby;
    public String traces_rno;


    /**
     * Filled from the API field conn_room; its line in the row is hidden when this holds the text
     * null.
     */
    public String trc_conn_rooms;

    public String getTrc_conn_rooms() {
        return trc_conn_rooms;
    }

    public void setTrc_conn_rooms(String trc_conn_rooms) {
        this.trc_conn_rooms = trc_conn_rooms;
    }

    public String getTraces_rno() {
        return traces_rno;
    }

    public void setTraces_rno(String traces_rno) {
        this.traces_rno = traces_rno;
    }



    public String getTraces_lname() {
        return traces_lname;
    }

    public void setTraces_lname(String traces_lname) {
        this.traces_lname = traces_lname;
    }

    public String getTraces_fname() {
        return traces_fname;
    }

    public void setTraces_fname(String traces_fname) {
        this.traces_fname = traces_fname;
    }

    public String getTraces_Date() {
        return traces_Date;
    }

    public void setTraces_Date(String traces_Date) {
        this.traces_Date = traces_Date;
    }

    public String getTraces_Message() {
        return traces_Message;
    }

    public void setTraces_Message(String traces_Message) {
        this.traces_Message = traces_Message;
    }

    public String getTraces_timetoresolved() {
        return time_to_resolved;
    }

    public void setTraces_timetoresolved(String time_to_resolved) {
        this.time_to_resolved = time_to_resolved;
    }

    public String getTraces_timeresolved() {
        return timeresolved;
    }

    public void setTraces_timeresolved(String timeresolved) {
        this.timeresolved = timeresolved;
    }

    public String getTraces_resolvedby() {
        return resolvedby;
    }

    public void setTraces_resolvedby(String resolvedby) {
        this.resolvedby = resolvedby;
    }
}
