/*
 * Callback that receives each dispatched event matching its registered type.
 */
package ru.pelvanex.c702622x.events;

public interface lEventHandler {
    void callback(Event event);
}
