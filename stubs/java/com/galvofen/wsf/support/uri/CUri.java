// Stand-in for the product's URI support (com.galvofen.wsf.support.uri), which is not here.
package com.galvofen.wsf.support.uri;

import java.net.URI;

/**
 * A URI kept in canonical string form.
 */
public final class CUri {

    private final String _uri;

    private CUri(String uri) {
        _uri = uri;
    }

    public static CUri create(String uri) {
        return new CUri(URIs.create(uri).toString());
    }

    public URI asUri() {
        return URIs.create(_uri);
    }
}
