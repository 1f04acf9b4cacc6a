package app.net.util;

/**
 * A transport kept by TransportRegistry, keyed by its header's id; S is the type of what it
 * carries.
 */
public interface Transport<S> extends TransportMessage {
}
