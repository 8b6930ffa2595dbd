/*
 * Holds one app-wide dispatcher, created eagerly and reachable only through getInstance;
 * myCallback wraps its message and object arguments in a CREATE_APP_SETTING Event, logs, and sends
 * it through the inherited dispatchEvent.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.util.Log;

import ru.pelvanex.c702622x.events.Event;
import ru.pelvanex.c702622x.events.EventDispatcher;

public class MyCustom extends EventDispatcher {

	private static MyCustom ourInstance = new MyCustom();
	
	public static MyCustom getInstance() {
		return ourInstance;
	}
	
	private MyCustom() {
	}

	public void myCallback(String message, String object) {
		Event event = new Event(Event.CREATE_APP_SETTING, message, object);
		Log.d("Event callback", "i am about to dispatch event complete");
		this.dispatchEvent( event );
	}
}
