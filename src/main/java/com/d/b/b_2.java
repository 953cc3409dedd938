/*
 * Interface with two methods, each mapping a proxy and response to a y.
 */
package com.d.b;

import java.io.IOException;
import java.net.Proxy;

public interface b_2 {
    y a(Proxy proxy, aa response) throws IOException;

    y b(Proxy proxy, aa response) throws IOException;

}
