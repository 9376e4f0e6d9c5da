package d.a.a.a;

import cz.msebera.android.httpclient.Header;

/** Stand-in for a response header (obfuscated as d.a.a.a.e_2): wraps cz.msebera.android.httpclient.Header. */
public final class e_2 {
    public final Header header;

    public e_2(Header header) {
        this.header = header;
    }
}
