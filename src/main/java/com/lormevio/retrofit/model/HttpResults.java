package com.lormevio.retrofit.model;

/**
 * @desc: Http response results
 */
public class HttpResults<T> {

    /**
     * Code 1 means success, see ApiObserver.
     */
    public int code;
    public String desc;  // Response message
    /**
     * Payload; may be null even on success.
     */
    public T results;

}
