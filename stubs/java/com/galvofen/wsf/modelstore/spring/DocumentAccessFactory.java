// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore.spring;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.changes.ApplyChangesStrategy;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;

/**
 * Builds a document access over a triple store.
 */
public class DocumentAccessFactory {

    private TripleStore _tripleStore;
    private ApplyChangesStrategy _applyChangesStrategy;

    public void setTripleStore(TripleStore tripleStore) {
        _tripleStore = tripleStore;
    }

    public void setApplyChangesStrategy(ApplyChangesStrategy applyChangesStrategy) {
        _applyChangesStrategy = applyChangesStrategy;
    }

    public DocumentAccess getObject() {
        final ModelAccess modelAccess = new ModelAccessImpl(_tripleStore);
        return () -> modelAccess;
    }
}
