/*
 * Store of named values; getValues lists each entry as a Value holding its name and value.
 */
package com.obvira.daemon.store.keyValue;

import java.util.List;

public interface IKeyValue {
    List<Value> getValues();

    Object getValue(String name);

    boolean valueExists(String name);

    void setValue(String name, Object value);

    void deleteValue(String name);

    void clear();
}
