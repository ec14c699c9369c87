// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here:
// RDQL run by Jena ARQ over a triple store, with model instances as proxies over its resources.
package com.galvofen.wsf.modelstore.impl;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.support.uri.URIs;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelAccessImpl implements ModelAccess {

    private final Model _model;
    private final Map<String, String> _namedQueries = new HashMap<String, String>();
    private final FederationMaint _federationMaint = new FederationMaint();

    public ModelAccessImpl(TripleStore tripleStore) {
        _model = tripleStore.getModel();
    }

    public ModelQuery explicitQuery(String description, String rdql) {
        return new ModelQuery(rdql);
    }

    public synchronized void addNamedQuery(String name, String rdql) {
        _namedQueries.put(name, rdql);
    }

    public synchronized ModelQuery namedQuery(String name) {
        String rdql = _namedQueries.get(name);
        if (rdql == null) {
            throw new IllegalArgumentException("no named query " + name);
        }
        return new ModelQuery(rdql);
    }

    public List find(Class[] columns, ModelQuery query) {
        return new Session(null).find(columns, query);
    }

    public InstanceAccess createSession(int timeout, SessionMode mode, InterfaceFamily family) {
        return new Session(family);
    }

    public FederationMaint getFederationMaint() {
        return _federationMaint;
    }

    /**
     * The federated sources of the model, by name.
     */
    public static class FederationMaint {

        private final Map<String, Object> _sources = new HashMap<String, Object>();

        public synchronized void registerSource(String name, Object source) {
            if (_sources.containsKey(name)) {
                throw new IllegalStateException("source " + name + " is registered already");
            }
            _sources.put(name, source);
        }

        public synchronized void unregisterSource(String name) {
            _sources.remove(name);
        }

        public synchronized Object getSource(String name) {
            return _sources.get(name);
        }
    }

    private class Session implements InstanceAccess {

        private final InterfaceFamily _family;

        Session(InterfaceFamily family) {
            _family = family;
        }

        public List find(Class[] columns, ModelQuery mq) {
            Query query = QueryFactory.create(mq.getText(), Syntax.syntaxRDQL);
            List<String> vars = query.getResultVars();
            QueryExecution qe = QueryExecutionFactory.create(query, _model, mq.getBinding());
            try {
                List rows = new ArrayList();
                for (ResultSet rs = qe.execSelect(); rs.hasNext();) {
                    QuerySolution solution = rs.next();
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = toColumn(solution.get(vars.get(i)), columns[i]);
                    }
                    rows.add(columns.length == 1 ? row[0] : row);
                }
                return rows;
            } finally {
                qe.close();
            }
        }

        public <T> List<T> find(Class<T> type, ModelQuery query) {
            return find(new Class[] { type }, query);
        }

        private Object toColumn(RDFNode node, Class column) {
            if (node == null || node.isLiteral()) {
                return node == null ? null : node.asLiteral().getLexicalForm();
            }
            String uri = node.asResource().getURI();
            if (column == String.class) {
                return uri;
            }
            return column == URI.class ? URI.create(uri) : instance(node.asResource(), column);
        }

        /** A literal becomes a String, a resource of a listed type an instance, another resource a URI. */
        private Object toValue(RDFNode node) {
            if (node.isLiteral()) {
                return node.asLiteral().getLexicalForm();
            }
            Resource resource = node.asResource();
            for (Statement type : resource.listProperties(RDF.type).toList()) {
                Class iface = _family.getInterface(URI.create(type.getResource().getURI()));
                if (iface != null) {
                    return instance(resource, iface);
                }
            }
            return URI.create(resource.getURI());
        }

        private Object instance(final Resource resource, Class iface) {
            final URI uri = URI.create(resource.getURI());
            final String ns = URIs.getNamespace(_family.getType(iface)).toString();
            InvocationHandler handler = new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if (name.equals("getURI")) {
                        return uri;
                    } else if (name.equals("equals")) {
                        return args[0] instanceof IThing && uri.equals(((IThing) args[0]).getURI());
                    } else if (name.equals("hashCode")) {
                        return uri.hashCode();
                    } else if (name.equals("toString")) {
                        return uri.toString();
                    }
                    String property = name.equals("getProperty") ? args[0].toString()
                        : ns + Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    List values = new ArrayList();
                    for (Statement s : resource.listProperties(_model.createProperty(property)).toList()) {
                        values.add(toValue(s.getObject()));
                    }
                    if (Collection.class.isAssignableFrom(method.getReturnType())) {
                        return values;
                    }
                    return values.isEmpty() ? null : values.get(0);
                }
            };
            return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, handler);
        }
    }
}
