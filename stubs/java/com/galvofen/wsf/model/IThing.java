// Stand-in for the product's model (com.galvofen.wsf.model), which is not here.
package com.galvofen.wsf.model;

import java.net.URI;

/**
 * A resource of the model.
 */
public interface IThing {

    URI getURI();

    /** @return the value of the property: a model instance, a URI or a String; null when it has none */
    Object getProperty(URI property);
}
