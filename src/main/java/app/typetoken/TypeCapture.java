package app.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A type literal captured from the type argument of an anonymous subclass, or built directly from
 * a Type. Equality goes by the represented type, not by the instance.
 */
public class TypeCapture<T> {
    final Type type;
    final int typeHash;
    final Class<? super T> rawType;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>
     * Clients create an empty anonymous subclass.
     */
    @SuppressWarnings("unchecked")
    protected TypeCapture() {
        // Reads the type argument of the direct superclass, so a subclass of a subclass captures
        // whatever its own parent passed.
        this.type = captureSuperclassType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Cached because instances are immutable and are often used as map keys.
        this.typeHash = type.hashCode();
    }

    /**
     * Constructs a type literal manually.
     */
    @SuppressWarnings("unchecked")
    TypeCapture(Type type) {
        // The given type is normalised first, so two literals built from equivalent types compare
        // equal.
        this.type = $Gson$Types.canonicalize(com.google.gson.internal.$Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.typeHash = this.type.hashCode();
    }

    /** Returns an immutable type literal. */
    public static <T> TypeCapture<T> of(Class<T> type) {
        return new TypeCapture<T>(type);
    }

    /**
     * Returns an immutable type literal.
     *
     * Note: this method <em>does</em> allow creating {@code TypeCapture<?>}
     * instances.
     */
    public static TypeCapture<?> ofType(Type type) {
        return new TypeCapture<Object>(type);
    }

    /**
     * Returns the captured type.
     */
    static Type captureSuperclassType(Class<?> context) {
        Type superclass = context.getGenericSuperclass();
        // A raw subclass such as "new TypeCapture() {}" has a plain Class superclass and no type
        // argument to read.
        if (superclass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first argument is taken; TypeCapture declares exactly one type parameter.
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /** Gets underlying {@code Type} instance. */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares by type only, so a subclass instance and one built by ofType for the same type
        // are equal.
        return o instanceof TypeCapture
                && $Gson$Types.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.typeHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
