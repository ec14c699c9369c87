// Stand-in for the repository's base ontology (com.ibm.websphere.repository.base), which is not here.
package com.ibm.websphere.repository.base;

import java.net.URI;

public interface BaseOntology {

    interface Properties {
        /** The namespace that a thing names as its own. */
        URI ONTOLOGY_URI = URI.create("http://www.webifysolutions.com/2005/10/base#ontologyUri");
    }
}
