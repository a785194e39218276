/*
 * One licensed IP address as returned by the showIPadd request, held as text.
 */
package ph.talsadex.housekeepingmobile.ShowIp;

public class ShowIp_Direct {
    public String ipadd;

    public String getIpadd() {
        return ipadd;
    }

    public void setIpadd(String ipadd) {
        this.ipadd = ipadd;
    }
}
