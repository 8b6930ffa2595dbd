/*
 * Carries an event type string and two untyped payload slots from a dispatcher to its handlers,
 * which match on the type and cast the payloads themselves.
 */
package ru.pelvanex.c702622x.events;

public class Event {
    
    /**
     * Predefined type strings; matching compares text, so any equal string works.
     */
    public static final String COMPLETE = "complete";
    public static final String CREATE_APP_SETTING = "create_setting";
    
    protected String strType = "";
    protected Object params, params2;
    
    public Event(String type, Object params, Object params2 ) {
        initProperties(type, params, params2);
    }
    
    protected void initProperties( String strType, Object params, Object params2) {
        this.strType  = strType;
        this.params = params;
        this.params2 = params2;
    }

    public String getStrType() {
        return this.strType;
    }
    
    public Object getParams() {
        return this.params;
    }

    public Object getSecondParams() {
        return this.params2;
    }
}
