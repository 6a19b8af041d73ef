package com.obvira.daemon.singleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A list that holds at most one instance per identity, as decided by compare. Lists of shared
 * objects (ports, processes) use it so every lookup gets the same instance.
 */
public abstract class SingletonList<T> {
    private final List<T> items = new CopyOnWriteArrayList<>();

    /**
     * Whether two objects stand for the same instance.
     */
    public abstract boolean compare(Object object, Object other);

    /**
     * Returns the first item the predicate accepts, or null.
     */
    public T find(Predicate<T> predicate) {
        for (T item : this.items) {
            if (predicate.test(item)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Adds the item unless an equal one (by compare) is already held, and returns the held one.
     */
    public synchronized T add(T item) {
        for (T existing : this.items) {
            if (compare(existing, item)) {
                return existing;
            }
        }

        this.items.add(item);

        return item;
    }
}
