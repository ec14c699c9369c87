// Stand-in for the product's base ontology classes; the catalog store uses only its class loader.
package com.galvofen.wsf.ontology.base.x2005.x10;

public final class OntologyFactory {

    private OntologyFactory() { }
}
