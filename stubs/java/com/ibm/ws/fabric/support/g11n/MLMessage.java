// Stand-in for the product's g11n support (com.ibm.ws.fabric.support.g11n), which is not here.
package com.ibm.ws.fabric.support.g11n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A message text with its arguments; its string form is the text formatted with them.
 */
public class MLMessage {

    private final String _pattern;
    private final List<Object> _arguments = new ArrayList<Object>();

    MLMessage(String pattern) {
        _pattern = pattern;
    }

    public void addArgument(Object argument) {
        _arguments.add(argument);
    }

    public String toString() {
        return MessageFormat.format(_pattern, _arguments.toArray());
    }
}
