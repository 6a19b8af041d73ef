package com.obvira.daemon.dataLayer;

import com.obvira.daemon.store.keyValue.IKeyValue;
import com.obvira.daemon.store.keyValue.MemoryKeyValueStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of an object, either set directly or read on demand from a registered source. A set value
 * wins over its source; a source's result is not kept unless the source sets it itself.
 */
public abstract class AbstractDataLayer {
    private final IKeyValue store = new MemoryKeyValueStore();
    private final Map<String, IDataLayerValueSource> sources = new HashMap<>();

    protected void registerValueSource(String[] names, IDataLayerValueSource source) {
        for (String name : names) {
            this.sources.put(name, source);
        }
    }

    public Object getValue(String name) throws Exception {
        if (this.store.valueExists(name)) {
            return this.store.getValue(name);
        }

        IDataLayerValueSource source = this.sources.get(name);

        return source != null ? source.get(name) : null;
    }

    public void setValue(String name, Object value) {
        this.store.setValue(name, value);
    }
}
