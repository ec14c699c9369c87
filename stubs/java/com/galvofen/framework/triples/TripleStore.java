// Stand-in for the product's triple store (com.galvofen.framework.triples): an in-memory Jena model.
package com.galvofen.framework.triples;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.InputStream;

public class TripleStore {

    private final Model _model = ModelFactory.createDefaultModel();

    public Model getModel() {
        return _model;
    }

    /** Adds the triples of a Turtle document. */
    public void loadTurtle(InputStream in) {
        _model.read(in, null, "TURTLE");
    }
}
