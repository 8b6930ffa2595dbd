/*
 * Pairs an event type string with the handler to call for it; both are fixed at construction.
 */
package ru.pelvanex.c702622x.events;

public class Listner {

    private String type;
    private lEventHandler handler;

    public Listner(String type, lEventHandler handler) {
        this.type = type;
        this.handler = handler;
    }

    public String getType() {
        return this.type;
    }


    public lEventHandler getHandler() {
        return this.handler;
    }
}
