// Stand-in for the product's governance model (com.galvofen.wsf.model.governance), which is not here.
package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;

public interface INamespace extends IThing {

    String getNamespaceType();
}
