/*
 * Wraps one public list of tag strings, null until assigned.
 */
package com.lormevio.data;

import java.util.List;

public class PostTags {

    /**
     * tags : ["95533","95566","95599"]
     */

    public List<String> tags;
}
