/*
 * Checks EventDispatcher's listener bookkeeping in one Robolectric test. Listeners are registered
 * under a type string, and events carry a type and two params. Every callback appends to one
 * shared list, so each assertion checks which listeners ran, in what order and how often.
 */
package ru.pelvanex.c702622x.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    // One listener a type (a second one replaces the first), dispatch by type, remove, has,
    // remove all
    @Test
    public void keepsOneListenerPerTypeAndDispatchesByType() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> calls = new ArrayList<>();
        dispatcher.addEventListener("a", event -> calls.add("replaced " + event.getParams()));
        // This registration replaces the previous one for "a", so dispatching "a" with 1 records
        // "a 1" and never "replaced 1".
        dispatcher.addEventListener("a", event -> calls.add("a " + event.getParams()));
        dispatcher.addEventListener("b", event -> calls.add("b " + event.getSecondParams()));

        dispatcher.dispatchEvent(new Event("a", 1, null));
        assertEquals(Arrays.asList("a 1"), calls);

        dispatcher.removeEventListener("a");
        assertFalse(dispatcher.hasEventListener("a"));
        assertTrue(dispatcher.hasEventListener("b"));
        // Type "a" has no listener now, so this event adds nothing to the list.
        dispatcher.dispatchEvent(new Event("a", 2, null));
        dispatcher.dispatchEvent(new Event("b", null, 3));
        assertEquals(Arrays.asList("a 1", "b 3"), calls);

        dispatcher.removeAllListeners();
        assertFalse(dispatcher.hasEventListener("b"));
        dispatcher.dispatchEvent(new Event("b", null, 4));
        // The size stays 2, which shows that the dispatch after removeAllListeners reached no
        // listener.
        assertEquals(2, calls.size());

        // a one-shot handler removes itself from inside its callback
        dispatcher.addEventListener("c", event -> { calls.add("c"); dispatcher.removeEventListener("c"); });
        dispatcher.dispatchEvent(new Event("c", null, null));
        // The first callback removed "c", so this second dispatch finds no listener and "c" is
        // recorded once.
        dispatcher.dispatchEvent(new Event("c", null, null));
        assertEquals(Arrays.asList("a 1", "b 3", "c"), calls);
    }
}
