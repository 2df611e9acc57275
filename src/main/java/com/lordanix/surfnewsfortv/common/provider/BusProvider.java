/*
 * Hands out the library's default EventBus, so every poster and subscriber in the app shares one
 * bus.
 */
package com.lordanix.surfnewsfortv.common.provider;

import de.greenrobot.event.EventBus;

public final class BusProvider{
    private static final EventBus eventBus = new EventBus();
    private BusProvider(){}
    public static EventBus getEventBusInstance(){
      return EventBus.getDefault();
    }
}
