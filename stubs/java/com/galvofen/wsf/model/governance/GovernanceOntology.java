// Stand-in for the product's governance model (com.galvofen.wsf.model.governance), which is not here.
package com.galvofen.wsf.model.governance;

import java.net.URI;

public interface GovernanceOntology {

    String NS = "http://www.webifysolutions.com/2005/10/catalog/governance#";

    interface Properties {
        URI CATALOG_UNIQUE_ID_URI = URI.create(NS + "catalogUniqueId");
        URI PREFIX_URI = URI.create(NS + "prefix");
    }
}
