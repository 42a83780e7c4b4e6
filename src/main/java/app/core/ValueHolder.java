/*
 * Holds one string field, readable only through getValue.
 */
package app.core;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }
}
