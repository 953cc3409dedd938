/*
 * Carries one page of typed items with the same five paging fields as PageModel.
 */
package com.lormevio.retrofit.model;

import java.util.List;

public class PageResultsModel<T> {

    public List<T> content;
    public boolean last;
    public int page;
    public int rows;
    public int totalRows;
    public int totalPages;

}
