package ru.pelvanex.c702622x.events;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps at most one listener per type, because adding a listener first removes any existing one of
 * that type.
 */
public class EventDispatcher implements lEventDispatcher {
    protected ArrayList<Listner> listenerList = new ArrayList<>();
    
    /**
     Добавляет listener на EventDispatcher
                                                                                                  */
    @Override
    public void addEventListener(String type, lEventHandler handler) {
        Listner listner = new Listner(type, handler);
        // Without this removal, a second handler for the same type would also fire on dispatch.
        this.removeEventListener(type);
        // New listeners go to the front of the list; with one listener per type, the position does
        // not change dispatch order.
        this.listenerList.add(0, listner);
    }

    /**
     Убирает EventListener у EventDispatcher'а
                                                                                                  */
    @Override
    public void removeEventListener(String type) {
        Iterator<Listner> iterator = this.listenerList.iterator();
        while (iterator.hasNext()) {
            Listner listner = iterator.next();
            // TextUtils.equals treats two null types as equal, so a null type can be registered
            // and removed.
            if (TextUtils.equals(listner.getType(), type)) {
                iterator.remove();
                Log.d(" MY_LOG ", "remove event: " + type);
            }
        }
    }

    /**
     Вызывает события  у EventDispatcher'а
     Ищем по типу события
                                                                                                  */
    @Override
    public void dispatchEvent(Event event) {
        // The loop runs over a copy, so a handler may add or remove a listener on this dispatcher
        // from inside its callback.
        for (Listner listner : new ArrayList<>(this.listenerList)) {
            if (TextUtils.equals(event.getStrType(), listner.getType())) {
                listner.getHandler().callback(event);
            }
        }
    }

    /**
     Проверка на наличие EventListener'а у EventDispatcher'а
                                                                                                  */
    @Override
    public Boolean hasEventListener(String type) {
        Boolean b = false;
        for (Listner listner : this.listenerList) {
            if (TextUtils.equals(listner.getType(), type)) {
                b = true;
            }
        }
        return b;
    }

    @Override
    public void removeAllListeners() {
        this.listenerList.clear();
    }
}
