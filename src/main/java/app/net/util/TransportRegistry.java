/*
 * Process-wide registry of transports indexed by header id, kept in three separate maps: outbound,
 * inbound and one ordered by id. Each add/remove pair touches exactly one map, so a caller must
 * remove from whichever maps it added to. Adding a transport whose id is already present replaces
 * the earlier entry in that map.
 */
package app.net.util;

import com.google.common.base.Preconditions;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class TransportRegistry {
    private static final Logger LOG = Logger.getLogger(TransportRegistry.class.getName());
    private static final TransportRegistry INSTANCE = new TransportRegistry();
    /**
     * The skip list keeps ids in ascending order for ordered or ranged access. All three maps are
     * concurrent, so threads can register and unregister without locking.
     */
    private final ConcurrentNavigableMap<Long, Transport<Object>> sortedById = new ConcurrentSkipListMap<>();
    private final ConcurrentMap<Long, Transport<Object>> inboundById = new ConcurrentHashMap<>();
    private final ConcurrentMap<Long, Transport<Object>> outboundById = new ConcurrentHashMap<>();

    public TransportRegistry() {
    }

    private static <T extends Transport<?>> void putEntry(Map<Long, T> map, T transport) {
        map.put(transport.getHeader().getId(), transport);
    }

    /**
     * Removal is by id alone, so it drops whatever transport currently holds that id, not
     * necessarily this instance.
     */
    private static <T extends Transport<?>> void removeEntry(Map<Long, T> map, T transport) {
        map.remove(idOf(transport));
    }

    public static long idOf(TransportMessage message) {
        return message.getHeader().getId();
    }

    public static TransportRegistry getInstance() {
        return INSTANCE;
    }

    public void addOutbound(Transport<Object> transport) {
        putEntry(outboundById, transport);
    }

    public void addSorted(Transport<Object> transport) {
        putEntry(sortedById, transport);
    }

    public void addInbound(Transport<Object> transport) {
        putEntry(inboundById, transport);
    }

    public void removeOutbound(Transport<Object> transport) {
        removeEntry(outboundById, transport);
    }

    public void removeSorted(Transport<Object> transport) {
        removeEntry(sortedById, transport);
    }

    public void removeInbound(Transport<Object> transport) {
        removeEntry(inboundById, transport);
    }

    public static final class SecurityWrapper {
        /**
         * Only rejects a null session info; nothing is stored.
         */
        public SecurityWrapper(TlsSessionInfo tlsSessionInfo) {
            Preconditions.checkNotNull(tlsSessionInfo);
        }

    }

    public static final class TlsSessionInfo {

        public TlsSessionInfo(SSLSession sslSession) {
            sslSession.getCipherSuite();

            Certificate[] localCertificateChain = sslSession.getLocalCertificates();
            if (localCertificateChain != null) {
                Certificate cert = localCertificateChain[0];
            }
            try {
                Certificate[] peerCertificateChain = sslSession.getPeerCertificates();
                if (peerCertificateChain != null) {
                    Certificate cert = peerCertificateChain[0];

                }
            } catch (SSLPeerUnverifiedException e) {
                // getPeerCertificates throws when the peer was not verified, for example when no
                // client certificate was sent. That is logged at FINE and swallowed so
                // construction still completes.
                LOG.log(Level.FINE, String.format("Peer cert not available for peerHost=%s", sslSession.getPeerHost()), e);
            }

        }



    }

}
