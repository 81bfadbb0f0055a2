// Stand-in for Forge 47: the event bus (register/unregister, priorities, cancellation)
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    // type null: a lambda whose event type is unknown; rejected: event classes it turned out not to take
    private record L(Object owner, Method method, Consumer<Object> consumer, Class<?> type, EventPriority priority,
                     boolean receiveCanceled, long seq, Set<Class<?>> rejected) {}

    private final Set<Object> owners = Collections.newSetFromMap(new IdentityHashMap<>());
    private volatile List<L> listeners = List.of();
    private long seq;

    @Override
    public synchronized void register(Object target) {
        if (!owners.add(target)) return;
        boolean isClass = target instanceof Class;
        List<Method> methods = new ArrayList<>(List.of((isClass ? (Class<?>) target : target.getClass()).getMethods()));
        methods.sort(Comparator.comparing(Method::getName).thenComparing(Method::toString)); // a stable order
        List<L> added = new ArrayList<>();
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length != 1 || !Event.class.isAssignableFrom(p[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            m.setAccessible(true);
            added.add(new L(target, m, null, p[0], sub.priority(), sub.receiveCanceled(), seq++, null));
        }
        change(added, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        owners.add(consumer);
        // Forge resolves a lambda's event type up front and throws if it can't. Here an unresolved
        // lambda is tried on every event, and event classes that fail its cast are skipped
        // afterwards.
        change(List.of(new L(consumer, null, (Consumer<Object>) (Consumer<?>) consumer, typeOf(consumer.getClass()),
                EventPriority.NORMAL, false, seq++, ConcurrentHashMap.newKeySet())), null);
    }

    @Override
    public synchronized void unregister(Object target) {
        if (owners.remove(target)) change(List.of(), target);
    }

    private void change(List<L> added, Object removedOwner) {
        List<L> next = new ArrayList<>(listeners);
        next.removeIf(l -> l.owner == removedOwner);
        next.addAll(added);
        next.sort(Comparator.<L>comparingInt(l -> l.priority.ordinal()).thenComparingLong(L::seq));
        listeners = List.copyOf(next); // a running post keeps iterating its own snapshot
    }

    @Override
    public boolean post(Event event) {
        for (L l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null ? !l.type.isInstance(event) : l.rejected.contains(event.getClass())) continue;
            if (l.method == null) { callConsumer(l, event); continue; }
            try {
                l.method.invoke(Modifier.isStatic(l.method.getModifiers()) ? null : l.owner, event);
            } catch (InvocationTargetException e) {
                throw EventBus.<RuntimeException>sneaky(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    private static void callConsumer(L l, Event event) {
        try {
            l.consumer.accept(event);
        } catch (ClassCastException e) {
            // The cast in the lambda's own frame; Java 17 hides that frame, which leaves this method on top.
            StackTraceElement[] st = e.getStackTrace();
            if (l.type != null || st.length == 0 || !(st[0].getClassName().contains("$$Lambda")
                    || st[0].getClassName().equals(EventBus.class.getName())
                    && st[0].getMethodName().equals("callConsumer"))) throw e;
            l.rejected.add(event.getClass());
        }
    }

    private static Class<?> typeOf(Class<?> cls) { // a named class implementing Consumer<SomeEvent>
        for (Class<?> c = cls; c != null && !c.isHidden(); c = c.getSuperclass())
            for (Type t : c.getGenericInterfaces())
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> a) return a;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }
}
