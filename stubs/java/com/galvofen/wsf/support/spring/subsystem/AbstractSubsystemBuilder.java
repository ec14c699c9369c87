// Stand-in for the product's Spring subsystem support (com.galvofen.wsf.support.spring.subsystem).
package com.galvofen.wsf.support.spring.subsystem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Builds a subsystem's bean from its beans XML, in a Spring context that holds
 * the singletons registered before the first call of {@link #getObject()}.
 */
public abstract class AbstractSubsystemBuilder<T> {

    private final String _beansResource;
    private final String _beanName;
    private final Class<T> _type;
    private final ClassLoader _classLoader;
    private final Map<String, Object> _singletons = new LinkedHashMap<String, Object>();
    private T _object;

    protected AbstractSubsystemBuilder(String beansResource, String beanName, Class<T> type,
                                       ClassLoader classLoader) {
        _beansResource = beansResource;
        _beanName = beanName;
        _type = type;
        _classLoader = classLoader;
    }

    protected void registerSingleton(String name, Object singleton) {
        _singletons.put(name, singleton);
    }

    public synchronized T getObject() {
        if (_object == null) {
            GenericApplicationContext context = new GenericApplicationContext();
            context.setClassLoader(_classLoader);
            _singletons.forEach(context.getBeanFactory()::registerSingleton);
            new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                new ClassPathResource(_beansResource, _classLoader));
            context.refresh();
            _object = context.getBean(_beanName, _type);
        }
        return _object;
    }

    public Class<T> getObjectType() {
        return _type;
    }

    public boolean isSingleton() {
        return true;
    }
}
