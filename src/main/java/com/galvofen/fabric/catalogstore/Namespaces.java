/*
 * Maps subject URIs in the "ns" scheme to namespace URIs and back by swapping scheme and fragment,
 * so the two getters invert each other; the CUri overloads convert to java.net.URI, delegate, then
 * re-wrap the result.
 */
package com.galvofen.fabric.catalogstore;

import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

public final class Namespaces {

    private Namespaces() { }

    public static final String NAMESPACE_SCHEME = "ns";

    public static URI getNamespaceForSubjectUri(URI subjectURI) {
        String fragment = subjectURI.getFragment();
        String subject = subjectURI.toString();
        // Example: "ns:foo#bar" has fragment "bar", leaving "ns:foo#", then ":foo#" after the
        // scheme prefix, giving "bar:foo#"; a subject without a fragment fails here.
        String namespace = subject.substring(0, subject.length() - fragment.length());
        String suffix = namespace.substring(NAMESPACE_SCHEME.length());
        return URIs.create(fragment + suffix);
    }

    public static CUri getNamespaceForSubjectUri(CUri subjectURI) {
        URI asUri = getNamespaceForSubjectUri(subjectURI.asUri());
        return CUri.create(asUri.toString());
    }

    public static URI getSubjectURIForNamespace(URI namespace) {
        String scheme = namespace.getScheme();
        int schemeLength = scheme.length();
        String ns = namespace.toString();
        String suffix = ns.substring(schemeLength);
        // Example: "bar:foo#" becomes "ns" + ":foo#" + "bar", which is "ns:foo#bar".
        String subjectURI = NAMESPACE_SCHEME + suffix + scheme;
        return URIs.create(subjectURI);
    }

    public static CUri getSubjectURIForNamespace(CUri namespace) {
        URI asUri = getSubjectURIForNamespace(namespace.asUri());
        return CUri.create(asUri.toString());
    }
    
}
