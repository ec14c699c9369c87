// Stand-in for the product's model store (com.galvofen.wsf.modelstore), which is not here.
package com.galvofen.wsf.modelstore.typefamily;

import com.galvofen.wsf.modelstore.InterfaceFamily;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The interfaces listed in a classpath resource, <code>interface = RDF type</code> a line.
 * An interface it does not list has its simple name as type in the given namespace.
 */
public class ResourceListedInterfaceFamily implements InterfaceFamily {

    private final Map<URI, Class> _interfaces = new HashMap<URI, Class>();
    private final Map<Class, URI> _types = new HashMap<Class, URI>();
    private final String _ns;

    public ResourceListedInterfaceFamily(String resource, String ns) {
        this(ResourceListedInterfaceFamily.class.getClassLoader(), resource, URI.create(ns));
    }

    public ResourceListedInterfaceFamily(ClassLoader loader, String resource, URI ns) {
        _ns = ns.toString();
        Properties listed = new Properties();
        try (InputStream in = loader.getResourceAsStream(resource.substring(1))) {
            if (in == null) {
                throw new IOException("not found");
            }
            listed.load(in);
            for (String name : listed.stringPropertyNames()) {
                Class iface = Class.forName(name, false, loader);
                URI type = URI.create(listed.getProperty(name));
                _interfaces.put(type, iface);
                _types.put(iface, type);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("cannot read interface family " + resource, e);
        }
    }

    public Class getInterface(URI type) {
        return _interfaces.get(type);
    }

    public URI getType(Class iface) {
        URI type = _types.get(iface);
        return type != null ? type : URI.create(_ns + iface.getSimpleName());
    }
}
