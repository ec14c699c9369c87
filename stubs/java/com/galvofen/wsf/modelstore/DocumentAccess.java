// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore;

/**
 * A document store seen through its model access.
 */
public interface DocumentAccess {

    /** @return the same model access on every call */
    ModelAccess asModelAccess();
}
