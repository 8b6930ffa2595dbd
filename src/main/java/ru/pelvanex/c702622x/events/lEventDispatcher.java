/*
 * Contract for registering handlers by event type, firing events to them, and removing them.
 */
package ru.pelvanex.c702622x.events;

public interface lEventDispatcher {
    void addEventListener(String type, lEventHandler handler);

    void dispatchEvent(Event event);

    Boolean hasEventListener(String type);

    void removeAllListeners();

    void removeEventListener(String type);
}
