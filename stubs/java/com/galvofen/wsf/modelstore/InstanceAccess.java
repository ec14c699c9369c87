// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.ModelQuery;

import java.util.List;

/**
 * A session that turns resources into instances of model interfaces.
 */
public interface InstanceAccess {

    List find(Class[] columns, ModelQuery query);

    <T> List<T> find(Class<T> type, ModelQuery query);
}
