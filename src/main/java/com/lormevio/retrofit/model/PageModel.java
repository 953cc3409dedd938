/*
 * Holds paging state, meaning page, rows, a last-page flag, total rows and total pages, with an
 * empty constructor or one setting all five.
 */
package com.lormevio.retrofit.model;

public class PageModel {

    public int page;
    public int rows;
    public boolean last;
    public int totalRows;
    public int totalPages;

    public PageModel() {
    }

    public PageModel(int page, int rows, boolean last, int totalRows, int totalPages) {
        this.page = page;
        this.rows = rows;
        this.last = last;
        this.totalRows = totalRows;
        this.totalPages = totalPages;
    }
}
