// Stand-in for net.minecraftforge.eventbus.EventBus: listeners by event type; register takes an object (its @SubscribeEvent instance methods) or a class (its static ones). The event type of a lambda or method reference is read with typetools, as Forge does.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> action) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, listener.getClass())[0];
        listeners.add(new Listener(type, e -> listener.accept((T) e)));
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try { m.invoke(statics ? null : target, e); } catch (ReflectiveOperationException ex) { throw new RuntimeException(ex); }
            }));
        }
    }

    /**
     * This is always false here, with no cancelling or priorities; Forge returns true when a
     * cancelable event was cancelled.
     */
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) if (l.type().isInstance(event)) l.action().accept(event);
        return false;
    }
}
