// Stand-in for the product's URI support (com.galvofen.wsf.support.uri), which is not here.
package com.galvofen.wsf.support.uri;

import java.net.URI;

public final class URIs {

    private URIs() { }

    public static URI create(String uri) {
        return URI.create(uri);
    }

    /** @return the URI up to and including its <code>#</code> */
    public static URI getNamespace(URI uri) {
        String s = uri.toString();
        return create(s.substring(0, s.indexOf('#') + 1));
    }
}
