// Stand-in for an event bus's subscriber registry: keeps the registered subscribers (weakly); nothing in the app posts events to it.
package event.bus.core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class EventRegistry {
    private static final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }
}
