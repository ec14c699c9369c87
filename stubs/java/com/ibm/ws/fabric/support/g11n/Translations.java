// Stand-in for the product's g11n support (com.ibm.ws.fabric.support.g11n), which is not here.
package com.ibm.ws.fabric.support.g11n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages of one resource bundle, looked up by key.
 */
public class Translations {

    private final ResourceBundle _bundle;

    public Translations(String bundleName, ClassLoader loader) {
        _bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
    }

    /** @return the message for the key, to which arguments may be added */
    public MLMessage getMLMessage(String key) {
        return new MLMessage(getSnippet(key));
    }

    /** @return the text for the key */
    public String getSnippet(String key) {
        return _bundle.getString(key);
    }
}
