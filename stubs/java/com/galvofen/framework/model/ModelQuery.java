// Stand-in for the product's model queries (com.galvofen.framework.model), which are not here.
package com.galvofen.framework.model;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

import java.net.URI;

/**
 * RDQL query text whose parameters bind <code>?_0</code>, <code>?_1</code>, ... in call order.
 */
public class ModelQuery {

    private final String _text;
    private final QuerySolutionMap _binding = new QuerySolutionMap();
    private int _params;

    public ModelQuery(String text) {
        _text = text;
    }

    public void uriParam(URI uri) {
        _binding.add("_" + _params++, ResourceFactory.createResource(uri.toString()));
    }

    public void literalParam(String literal) {
        _binding.add("_" + _params++, ResourceFactory.createTypedLiteral(literal, XSDDatatype.XSDstring));
    }

    public String getText() {
        return _text;
    }

    public QuerySolutionMap getBinding() {
        return _binding;
    }
}
