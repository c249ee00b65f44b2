// Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapObject: only the members this
// app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The request element: a name in a namespace and an ordered list of named simple properties.
 */
public final class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    /**
     * @param namespace namespace URI of the element
     * @param name local name of the element
     */
    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Appends a child element {@code <name>value</name>}; the value is written with
     * {@code String.valueOf}, a null value as an empty nil element.
     */
    public void addProperty(String name, Object value) {
        // Returns nothing, unlike ksoap2, whose addProperty returns this object so calls can be
        // chained.
        propertyNames.add(name);
        propertyValues.add(value);
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    int getPropertyCount() {
        return propertyNames.size();
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    Object getPropertyValue(int index) {
        return propertyValues.get(index);
    }
}
