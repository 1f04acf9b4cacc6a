/*
 * Immutable map from typed keys to values, changed only by building new instances. A Builder
 * starts from EMPTY or from an existing instance. set writes to a lazily created overlay map, and
 * remove drops a key from both the base and the overlay. build then adds to the overlay each base
 * entry it lacks, and that merged map becomes the result.
 */
package app.net.util;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class Attributes {
    public static final Attributes EMPTY = new Attributes(Collections.<Key<?>, Object>emptyMap());
    private final Map<Key<?>, Object> data;

    private Attributes(Map<Key<?>, Object> data) {
        this.data = data;
    }

    public static Builder newBuilder() {
        return new Builder(EMPTY);
    }

    /**
     * Returns null both for an absent key and for a key set to null; the unchecked cast relies on
     * set pairing each Key<T> with a T.
     */
    public <T> T get(Key<T> key) {
        //noinspection unchecked
        return (T) data.get(key);
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Attributes that = (Attributes) obj;
        if (this.data.size() != that.data.size()) {
            return false;
        }
        for (Map.Entry<Key<?>, Object> e : this.data.entrySet()) {
            if (!that.data.containsKey(e.getKey())) {
                return false;
            }
            if (!Objects.equal(e.getValue(), that.data.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Summing entry hashes makes the result independent of iteration order, as equals is.
        int h = 0;
        for (Map.Entry<Key<?>, Object> e : this.data.entrySet()) {
            h += Objects.hashCode(e.getKey(), e.getValue());
        }
        return h;
    }

    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * Without an equals override, keys match by instance: two keys created with the same name are
     * separate entries.
     */
    public static final class Key<T> {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public static <T> Key<T> create(String name) {
            return new Key<T>(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class Builder {
        private Map<Key<?>, Object> mutableMap;
        private Attributes base;

        private Builder(Attributes base) {
            this.base = base;
        }

        private Map<Key<?>, Object> mutableMap(int size) {
            if (mutableMap == null) {
                mutableMap = new IdentityHashMap<>(size);
            }
            return mutableMap;
        }

        public Attributes build() {
            // Overlay values win: base {a=1,b=2} plus set(a,3) builds {a=3,b=2}. Clearing the
            // overlay lets the builder go on from the new base.
            if (mutableMap != null) {
                for (Map.Entry<Attributes.Key<?>, Object> entry : base.data.entrySet()) {
                    if (!mutableMap.containsKey(entry.getKey())) {
                        mutableMap.put(entry.getKey(), entry.getValue());
                    }
                }
                base = new Attributes(mutableMap);
                mutableMap = null;
            }
            return base;
        }

        public <T> Builder remove(Key<T> key) {
            // The base map is copied, not edited, because built instances share it. The key is
            // also dropped from the overlay, so set then remove leaves it absent.
            if (base.data.containsKey(key)) {
                Map<Attributes.Key<?>, Object> newBaseData = new IdentityHashMap<>(base.data);
                newBaseData.remove(key);
                base = new Attributes(newBaseData);
            }
            if (mutableMap != null) {
                mutableMap.remove(key);
            }
            return this;
        }

        public <T> Builder set(Key<T> key, T data) {
            mutableMap(1).put(key, data);
            return this;

        }
    }
}
