/*
 * Robolectric unit tests that each exercise one helper on its own: a list whose mutators consult
 * an overridable check, a key-to-value attribute map built through builders, a registry that files
 * transports by header id, a captured generic type, and a Messenger-based IPC client talking to an
 * in-process fake service. The tests share no fields. Only the messenger test waits on other
 * threads: it replies through the main looper, runs the client on a single-thread scheduler, and
 * polls with TestSupport.await until the callback has collected the expected number of results.
 */
package com.telbeza.lonestar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import app.collections.GuardedArrayList;
import app.net.util.Attributes;
import app.net.util.Transport;
import app.net.util.TransportRegistry;
import app.typetoken.TypeCapture;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import messenger.ipc.MessengerIpcClient;
import messenger.ipc.MessengerRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper classes, each on its own behaviour. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void guardedListVetoesEachListedChange() {
        // A one-element array lets the anonymous subclass read the flag while the test flips it,
        // since a captured local boolean would have to be effectively final.
        final boolean[] frozen = {false};
        GuardedArrayList<String> list = new GuardedArrayList<String>(4) {
            // Throws only while frozen, so the test expects every mutator below to call this check
            // before it touches the contents.
            @Override public void checkMutable() {
                if (frozen[0]) throw new UnsupportedOperationException();
            }
        };
        // Filled before freezing, so these adds pass the check.
        list.addAll(Arrays.asList("a", "b", "c"));
        frozen[0] = true;
        List<String> a = Arrays.asList("a");
        // Each lambda is a separate mutating path, including clear through a subList view and the
        // bulk retain and remove, and each one must be vetoed.
        for (Runnable change : Arrays.<Runnable>asList(() -> list.add("d"), () -> list.add(0, "d"), () -> list.addAll(a), () -> list.addAll(0, a),
                () -> list.remove(0), () -> list.remove("a"), () -> list.set(0, "d"), list::clear, () -> list.subList(0, 2).clear(),
                () -> list.retainAll(a), () -> list.removeAll(a))) {
            try {
                change.run();
                // fail throws AssertionError rather than UnsupportedOperationException, so a
                // change that is not vetoed escapes the catch and fails the test.
                fail();
            } catch (UnsupportedOperationException vetoed) {
                // Checked after every veto, so a mutator that alters the list before it throws is
                // also caught.
                assertEquals(Arrays.asList("a", "b", "c"), list);
            }
        }
        // Unfreezing shows that the veto comes only from the check, not from a lasting lock.
        frozen[0] = false;
        list.remove("b");
        assertEquals(Arrays.asList("a", "c"), list);
    }

    @Test
    public void attributesMapKeysToValues() {
        // Two keys with the same name are still distinct: the test expects lookup by key identity,
        // so sameName finds nothing.
        Attributes.Key<String> name = Attributes.Key.create("name"), sameName = Attributes.Key.create("name");
        Attributes.Key<Integer> port = Attributes.Key.create("port");
        Attributes a = Attributes.newBuilder().set(name, "x").set(port, 443).build();
        assertEquals("x", a.get(name));
        assertNull(a.get(sameName));
        // toBuilder starts from a's entries, and the assertions below show that a itself keeps
        // port 443 afterwards.
        Attributes b = a.toBuilder().set(port, 8443).remove(name).build();
        assertEquals(Integer.valueOf(8443), b.get(port));
        assertNull(b.get(name));
        assertEquals(Integer.valueOf(443), a.get(port));
        // The same entries set in the other order give an equal hash and equal maps, so the order
        // of set calls does not matter.
        assertEquals(a.hashCode(), Attributes.newBuilder().set(port, 443).set(name, "x").build().hashCode());
        assertEquals(a, Attributes.newBuilder().set(port, 443).set(name, "x").build());
        assertNotEquals(a, b);
        // An empty build is expected to return the shared EMPTY instance, not a new one.
        assertSame(Attributes.EMPTY, Attributes.newBuilder().build());
    }

    /**
     * A minimal transport whose only state is the Header created with it; each Header created
     * later is expected to get a larger id.
     */
    static class Channel implements Transport<Object> {
        final Header header = new Header();
        @Override public Header getHeader() { return header; }
    }

    @Test
    public void transportsAreFiledByHeaderId() throws Exception {
        Channel a = new Channel(), b = new Channel();
        assertTrue(b.getHeader().getId() > a.getHeader().getId());
        assertEquals(a.getHeader().getId(), TransportRegistry.idOf(a));
        TransportRegistry registry = TransportRegistry.getInstance();
        // inboundById is private, so it is read through reflection to check exactly what the
        // registry holds.
        Field f = TransportRegistry.class.getDeclaredField("inboundById");
        f.setAccessible(true);
        registry.addInbound(a);
        registry.addInbound(b);
        registry.removeInbound(a);
        // After adding a and b and removing a, the map holds only b under its header id.
        assertEquals(Collections.singletonMap(b.getHeader().getId(), b), f.get(registry));
        assertThrows(NullPointerException.class, () -> new TransportRegistry.SecurityWrapper(null));
    }

    @Test
    public void typeCaptureKeepsTheTypeArgument() {
        // The empty braces make an anonymous subclass, and the captured List<String> is read back
        // from that subclass's type argument.
        TypeCapture<List<String>> captured = new TypeCapture<List<String>>() {};
        assertEquals(List.class, captured.getRawType());
        assertEquals(String.class, ((ParameterizedType) captured.getType()).getActualTypeArguments()[0]);
        assertEquals("java.util.List<java.lang.String>", captured.toString());
        assertEquals(captured, TypeCapture.ofType(captured.getType()));
        assertNotEquals(captured, TypeCapture.of(List.class));
        // A raw anonymous subclass supplies no type argument, so construction fails with this
        // message.
        assertEquals("Missing type parameter.", assertThrows(RuntimeException.class, () -> new TypeCapture() {}).getMessage());
    }

    @Test
    public void messengerClientMatchesRepliesToRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bound service answers each request with its data and the sender's package, except "what" 9.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            // The reply copies the request's arg1 into its own arg1 and carries "echo", built from
            // the nested "data" bundle's x and the request's "pkg" string.
            Message r = Message.obtain(null, 0, m.arg1, 0);
            r.getData().putString("echo", m.getData().getBundle("data").getString("x") + "/" + m.getData().getString("pkg"));
            try {
                // Requests with what 9 get no reply, which leaves request c pending until the
                // disconnect below.
                if (m.what != 9) m.replyTo.send(r);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }));
        ComponentName cn = new ComponentName(app, "p.S");
        // The shadow hands this binder to any bindService call for cn, so the client reaches the
        // handler above without a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service.getBinder());
        ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor();
        // The executor is shared with the second client below and shut down at the end.
        MessengerIpcClient client = new MessengerIpcClient(app, ex, new Intent().setComponent(cn));
        List<String> out = new ArrayList<>();
        // Replies and errors go into one list in arrival order, so its contents also check the
        // sequence of results.
        MessengerRequest.Callback cb = new MessengerRequest.Callback() {
            public void onReply(Bundle d) { out.add(d.getString("echo")); }
            public void onError(int code, String msg) { out.add("error " + code + ": " + msg); }
        };
        for (String x : new String[]{"a", "b", "c"}) {
            Bundle d = new Bundle();
            d.putString("x", x);
            // c is sent with what 9, so the fake service never answers it.
            client.send(x.equals("c") ? 9 : 1, d, false, cb);
        }
        TestSupport.await(() -> out.size() == 2);
        assertEquals(Arrays.asList("a/" + app.getPackageName(), "b/" + app.getPackageName()), out);
        // The client has not unbound yet because request c is still outstanding.
        assertFalse(shadowOf(app).getUnboundServiceConnections().contains(client)); // "c" still waits
        // Simulating a disconnect fails the pending request with code 2, and the assertion after
        // it expects the client to have unbound.
        client.onServiceDisconnected(cn);
        TestSupport.await(() -> out.size() == 3);
        assertEquals("error 2: Service disconnected", out.get(2));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client));

        ComponentName missing = new ComponentName("x.y", "x.y.Z");
        // Binding to this component now fails; the next assertion reads the error without
        // awaiting, so it expects the error to be delivered before send returns.
        shadowOf(app).declareComponentUnbindable(missing);
        new MessengerIpcClient(app, ex, new Intent().setComponent(missing)).send(1, new Bundle(), false, cb);
        assertEquals("error 0: Unable to bind to service", out.get(3));
        // shutdownNow stops the scheduler's thread so it does not outlive the test.
        ex.shutdownNow();
    }
}
