/*
 * Holds a fixed layout resource id that both entry activities pass to setContentView.
 */
package com.belnorex.yysharelib;

/**
 * 这里是需要R引用的资源
 */
final public class ResourceIds {
    public static final class Layout2 {
        public static final int activity_wxentry = 2130903146;
    }
}
