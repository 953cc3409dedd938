package com.d.b;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class ab implements Closeable {
    /** Content type of the body, may be null. */
    public abstract u a();

    /** Length of the body in bytes, -1 if unknown. */
    public abstract long b() throws IOException;

    /** Source the body is read from. */
    public abstract d.e c() throws IOException;


    /** Reads the whole body into memory. */
    public final byte[] d() throws IOException {
        long contentLength = b();
        // A byte array cannot hold more than Integer.MAX_VALUE bytes.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        }

        d.e source = c();
        byte[] bytes;
        try {
            bytes = source.s();
        } finally {
            com.d.b.a.h.a(source);
        }
        // -1 means the length is unknown, so only a declared length is checked against the bytes
        // read.
        if (contentLength != -1 && contentLength != bytes.length) {
            throw new IOException("Content-Length and stream length disagree");
        }
        return bytes;
    }



    /** Reads the whole body as text in the charset of its content type. */
    public final String e() throws IOException {
        return new String(d(), f().name());
    }


    private Charset f() {
        u contentType = a();
        // Falls back to com.d.b.a.h.c when there is no content type; the content type's a() gets
        // the same default.
        return contentType != null ? contentType.a(com.d.b.a.h.c) : com.d.b.a.h.c;
    }

    @Override
    public void close() throws IOException {
        c().close();
    }
}
