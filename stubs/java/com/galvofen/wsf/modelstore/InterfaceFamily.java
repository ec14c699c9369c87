// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore;

import java.net.URI;

/**
 * The model interfaces of a session and their RDF types.
 */
public interface InterfaceFamily {

    /** @return the interface of the RDF type, or null when the family has none */
    Class getInterface(URI type);

    URI getType(Class iface);
}
