/*
 * Holds one message bundle for the catalog store, built once at class load from a fixed bundle
 * name and this class's loader, and hands out commons-logging loggers.
 */
package com.ibm.ws.fabric.catalogstore.g11n;

import com.ibm.ws.fabric.support.g11n.Translations;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Messages and logs of the catalog store.
 */
public final class CatalogStoreGlobalization {

    private static final String BUNDLE_NAME =
        "com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreMessages";
    private static final Translations TRANSLATIONS =
        new Translations(BUNDLE_NAME, CatalogStoreGlobalization.class.getClassLoader());

    private CatalogStoreGlobalization() { }

    /** @return the catalog store's message bundle */
    public static Translations getTranslations() {
        return TRANSLATIONS;
    }

    /**
     * Delegates to LogFactory for the given class; this class keeps no loggers of its own.
     */
    public static Log getLog(Class clazz) {
        return LogFactory.getLog(clazz);
    }
}
