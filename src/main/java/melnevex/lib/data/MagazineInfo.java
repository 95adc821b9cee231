package melnevex.lib.data;

import java.io.Serializable;

/**
 * The older magazine head (code and name) that the shop's MagazineInfo converts into.
 */
public class MagazineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String magazineCode;
    private String magazineName;

    public String getMagazineCode() {
        return magazineCode;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }
}
