package com.lormevio.data;

import java.io.Serializable;

/**
 * Paging counts of a list response: pn the current page, tp the page total, tr the record total.
 */
public class RecordCount implements Serializable {
    public int pn;
    public int tp;
    public int tr;

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getTr() {
        return tr;
    }

    public void setTr(int tr) {
        this.tr = tr;
    }
}
