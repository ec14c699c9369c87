// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore.spring;

import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Registers external sources and the named queries of query resources
 * (<code>name = RDQL</code> a line) on a document access's model access.
 */
public class ModelFederationInitializer {

    private DocumentAccess _documentAccess;
    private Map<String, Object> _externalSources;
    private List<String> _queryResourceNames;

    public void setDocumentAccess(DocumentAccess documentAccess) {
        _documentAccess = documentAccess;
    }

    public void setExternalSources(Map externalSources) {
        _externalSources = externalSources;
    }

    public void setQueryResourceNames(List queryResourceNames) {
        _queryResourceNames = queryResourceNames;
    }

    public void afterPropertiesSet() {
        ModelAccessImpl modelAccess = (ModelAccessImpl) _documentAccess.asModelAccess();
        for (Map.Entry<String, Object> source : _externalSources.entrySet()) {
            modelAccess.getFederationMaint().registerSource(source.getKey(), source.getValue());
        }
        for (String resource : _queryResourceNames) {
            Properties queries = new Properties();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
                if (in == null) {
                    throw new IOException("not found");
                }
                queries.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read query resource " + resource, e);
            }
            for (String name : queries.stringPropertyNames()) {
                modelAccess.addNamedQuery(name, queries.getProperty(name));
            }
        }
    }
}
