// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.ModelQuery;

import java.util.List;

/**
 * Queries over a model: RDQL text, or a named query loaded from a query resource.
 */
public interface ModelAccess {

    ModelQuery explicitQuery(String description, String rdql);

    ModelQuery namedQuery(String name);

    /** @return the values of a one-column query, else its rows as Object[] */
    List find(Class[] columns, ModelQuery query);

    InstanceAccess createSession(int timeout, SessionMode mode, InterfaceFamily family);
}
