/*
 * Plain holder for one checklist entry, with every field a public String. CL_Adapter reads
 * cl_count directly and compares it to "1", and it reads the type through get_type.
 */
package ph.talsadex.housekeepingmobile.CheckList;

public class CL_Directories {

    public String cl_id;
    public String cl_item;
    public String cl_count;
    public String cl_max;
    public String cl_type;

    public String get_id () {
        return cl_id;
    }

    public void set_id (String cl_id) { this.cl_id = cl_id; }

    public String get_item () {
        return cl_item;
    }

    public void set_item (String cl_item) { this.cl_item = cl_item; }

    public String get_count () {
        return cl_count;
    }

    public void set_count (String cl_count) { this.cl_count = cl_count; }

    public String get_max () {
        return cl_max;
    }

    public void set_max (String cl_max) { this.cl_max = cl_max; }

    public String get_type () {
        return cl_type;
    }

    public void set_type (String cl_type) { this.cl_type = cl_type; }

}
