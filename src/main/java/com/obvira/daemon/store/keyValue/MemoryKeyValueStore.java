/*
 * Holds named values in an in-memory list that is searched linearly by exact, case-sensitive name.
 * setValue first deletes every entry with that name, so a name appears at most once when entries
 * are added only through setValue.
 */
package com.obvira.daemon.store.keyValue;

import java.util.ArrayList;
import java.util.List;

public class MemoryKeyValueStore implements IKeyValue {

    private List<Value> values = new ArrayList<>();

    @Override
    public List<Value> getValues() {
        // The live list is returned, so changes the caller makes show up in the store.
        return this.values;
    }

    @Override
    public Object getValue(String name) {
        for (Value storeValue : this.getValues()) {
            // A stored null and a missing name both give null here; valueExists tells the two
            // apart.
            if (storeValue.getName().equals(name)) return storeValue.getValue();
        }
        return null;
    }

    @Override
    public boolean valueExists(String name) {
        for (Value value : this.getValues()) {
            if (value.getName().equals(name)) return true;
        }
        return false;
    }

    @Override
    public void setValue(String name, Object value) {
        this.deleteValue(name);
        this.values.add(new Value(name, value));
    }

    @Override
    public void deleteValue(String name) {
        this.values.removeIf(value -> value.getName().equals(name));
    }

    @Override
    public void clear() {
        // A new list replaces the old one, so a list obtained earlier from getValues keeps its
        // entries.
        this.values = new ArrayList<>();
    }
}
