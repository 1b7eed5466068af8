/*
 * Routes a Uri through a tree of handlers: the scheme selects a Protocol, the host selects a Host,
 * and each path segment in turn selects a Route or a Terminator. A visitor performs the selection
 * at each level. Every provide call shares one AtomicBoolean and may set it to claim the Uri,
 * which stops the descent. Otherwise the map it returns is searched with the next key. Reaching a
 * Terminator runs terminate and marks the Uri handled. Dead ends are logged under "TXD/APP" and
 * leave the result false.
 */
package com.ixvonor.scheme;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SchemeHandler {

    // MEMBERS

    private final Map<String, Protocol> mProtocolMap;

    // LIFECYCLE

    public SchemeHandler(final Map<String, Protocol> protocolMap) {
        // The unmodifiable wrapper is a read-only view, so later changes to the caller's map still
        // show through.
        mProtocolMap = Collections.unmodifiableMap(protocolMap);
    }

    // ROUTING

    public final boolean handle(final Uri uri, final Bundle options) {

        Map<String, Runnable> terminators = new HashMap<String, Runnable>() {
            @Override
            public Runnable get(final Object key) {
                return super.get(key.toString().toLowerCase());
            }

            @Override
            public Runnable put(final String key, final Runnable value) {
                return super.put(key, value);
            }
        };

        return handle(uri, options, getProtocolMap());
    }

    private final boolean handle(final Uri uri, final Bundle bundle, final Map<String, Protocol> map) {

        final String scheme = uri.getScheme();
        // Lookup is by the exact scheme string as the map keys it.
        final Protocol protocol = map.get(scheme);

        final AtomicBoolean handled = new AtomicBoolean(false);

        if (protocol != null) {
            // Protocol.onVisit calls back into this adapter synchronously, so handled is already
            // final when it is read at the end.
            protocol.onVisit(new Adapter() {
                @Override
                public final void onVisit(Protocol protocol) {
                    super.onVisit(protocol);
                    // If provide sets handled, the returned hosts are ignored and the walk stops
                    // here.
                    final Map<String, Host> hostMap = protocol.provide(handled, uri, bundle);
                    final String host = uri.getHost();
                    if (hostMap != null) {
                        if (handled.get() == false) {
                            final Host destination = hostMap.get(host);

                            if (destination != null) {
                                final List<String> pathSegments = uri.getPathSegments();

                                // Host extends the raw Route type, so this map is unchecked. Each
                                // entry still dispatches through its own onVisit, so a Terminator
                                // here ends the walk at the first segment.
                                final Map<String, Route> map = destination.provide(handled, uri, bundle);
                                if (map != null && !map.isEmpty()) {
                                    handleRecursive(handled, uri, bundle, 0, pathSegments, map);

                                } else {
                                    Log.e("TXD/APP", "Expected termination result, but found `false`.");
                                }

                            } else {
                                Log.e("TXD/APP", "Expected either termination result, or a handler for host \"" + host + "\".");
                            }
                        }

                    } else if (handled.get() == false) {
                        Log.e("TXD/APP", "Expected termination result, but found `false`.");
                    }
                }
            });

        } else {
            Log.e("TXD/APP", "Scheme \"" + scheme + "\" is not supported!");
        }


        return handled.get();
    }

    // Walks one path segment per call, descending through nested routes until a terminator is reached.
    private final <U extends Dispatch> void handleRecursive(
            final AtomicBoolean atomicBoolean,
            final Uri uri, final Bundle bundle,
            final int index,
            final List<String> segments,
            final Map<String, U> map
    ) {

        // A Protocol or Host found below host level throws rather than logs. If terminate throws,
        // the flag is never set.
        final ISchemeVisitor visitor = new ISchemeVisitor() {
            @Override
            public final void onVisit(Protocol protocol) {
                throw new IllegalStateException("Illegal nested dispatch!");
            }

            @Override
            public final void onVisit(Host host) {
                throw new IllegalStateException("Illegal nested dispatch!");
            }

            @Override
            public final void onVisit(Route route) {
                final Map<String, Dispatch> nextMap = route.provide(atomicBoolean, uri, bundle);

                final boolean handled = atomicBoolean.get();

                // The walk descends only when provide returned routes and did not claim the Uri
                // itself.
                if (nextMap != null && !nextMap.isEmpty() && !handled) {
                    handleRecursive(atomicBoolean, uri, bundle, index + 1, segments, nextMap);

                } else if (handled == false) {
                    Log.e("TXD/APP", "Expected termination result, but found `false`.");
                }
            }

            @Override
            public final void onVisit(Terminator terminator) {
                terminator.terminate(uri, bundle);
                atomicBoolean.set(true);
            }
        };

        // Once the segments run out, the key is null and the walk logs and stops. For example, a
        // Route matched on the last segment that still returns a non-empty map leaves the Uri
        // unhandled.
        final String key = segments.size() > index ? segments.get(index) : null;
        final Dispatch dispatch = key != null ? map.get(key) : null;

        if (dispatch != null) {
            dispatch.onVisit(visitor);
        } else {
            Log.e("TXD/APP", "Expected termination result, but found `false`.");
        }
    }

    private final Map<String, Protocol> getProtocolMap() {
        return mProtocolMap;
    }

    // CLASS(s)

    private interface ISchemeVisitor {
        /**
         * Each Dispatch picks the overload that matches its own type by calling onVisit(this).
         */
        void onVisit(final Protocol protocol);
        void onVisit(final Host host);
        void onVisit(final Route route);
        void onVisit(final Terminator terminator);
    }

    /**
     * These no-op defaults let the protocol-level visitor override only the Protocol case.
     */
    private static class Adapter implements ISchemeVisitor {

        @Override
        public void onVisit(final Protocol protocol) { }

        @Override
        public void onVisit(final Host host) { }

        @Override
        public void onVisit(final Route route) { }

        @Override
        public void onVisit(final Terminator terminator) { }
    }

    /**
     * The single entry point of the double dispatch: implementations hand themselves to the
     * visitor's matching overload.
     */
    public interface Dispatch {
        void onVisit(final ISchemeVisitor visitor);
    }

    // INNER CLASS(s)

    // Handles a URI scheme and provides the map of hosts it supports.
    public abstract static class Protocol extends Route<Host> {

        @Override
        public final void onVisit(final ISchemeVisitor visitor) {
            visitor.onVisit(this);
        }
    }

    public abstract static class Host extends Route {
        @Override
        public final void onVisit(final ISchemeVisitor visitor) { visitor.onVisit(this); }
    }

    /**
     * Plain routes reach the Route overload. Protocol and Host override this to reach their own
     * overloads. The provide method returns the next level's map, keyed by the next path segment
     * or host, and may set will to true to claim the Uri and end the walk.
     */
    public static abstract class Route<T extends Dispatch> implements Dispatch {
        @Override
        public void onVisit(final ISchemeVisitor visitor) {
            visitor.onVisit(this);
        }

        public abstract Map<String, T> provide(final AtomicBoolean will, final Uri uri, final Bundle options);
    }

    // Ends the walk; the URI counts as handled once terminate returns.
    public abstract static class Terminator implements Dispatch {

        @Override
        public final void onVisit(ISchemeVisitor visitor) {
            visitor.onVisit(this);
        }

        public abstract void terminate(final Uri uri, final Bundle options);
    }
}
