/*
 * Plain holder of four strings for one dashboard card, with a getter and setter per field; the
 * count m_qty stays text. The fields are public too, so callers can skip the setters.
 */
package ph.talsadex.housekeepingmobile.Menus;

/**
 * One dashboard card: the list it opens (id), its acronym, its name and its room count.
 */
public class Menu_Directories {

    public String m_acr;
    public String m_id;
    public String m_name;
    public String m_qty;

    public String get_acr() { return m_acr; }

    public void set_acr(String m_acr) { this.m_acr = m_acr; }

    public String get_id() { return m_id; }

    public void set_id(String m_id) { this.m_id = m_id; }

    public String get_name() { return m_name; }

    public void set_name(String m_name) { this.m_name = m_name; }

    public String get_qty() { return m_qty; }

    public void set_qty(String m_qty) { this.m_qty = m_qty; }
}
