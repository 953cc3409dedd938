package com.lormevio.common.annotation;

import java.lang.annotation.Documented;

/**
 * Marks a class whose contents are kept out of the logs.
 */
@Documented
public @interface NoLogging {
}
