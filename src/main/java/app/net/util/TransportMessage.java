package app.net.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Something that TransportRegistry files under the id of its header.
 */
public interface TransportMessage {
    Header getHeader();

    /**
     * Each header gets its own id, counted up process-wide from 1.
     */
    final class Header {
        private static final AtomicLong NEXT_ID = new AtomicLong();
        private final long id = NEXT_ID.incrementAndGet();

        public long getId() {
            return id;
        }
    }
}
