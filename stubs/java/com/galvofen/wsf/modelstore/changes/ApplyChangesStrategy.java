// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore.changes;

/**
 * How a document store applies changes; the catalog store only hands one on.
 */
public interface ApplyChangesStrategy {
}
