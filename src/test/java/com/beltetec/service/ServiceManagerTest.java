package com.beltetec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.beltetec.event.Event;
import com.beltetec.event.EventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServiceManagerTest {

    @Test
    public void deliversByNameUntilUnregistered() {
        final List<Event> floatEvents = new ArrayList<>();
        final List<Event> otherEvents = new ArrayList<>();
        EventListener floatListener = floatEvents::add;
        EventListener otherListener = otherEvents::add;
        ServiceManager bus = ServiceManager.getInstance();
        bus.register("service_float", floatListener);
        bus.register("service_float_dismiss", otherListener);
        try {
            Event event = new Event("service_float", Boolean.TRUE);
            bus.dispatch(event);
            assertEquals(1, floatEvents.size());
            assertSame(Boolean.TRUE, floatEvents.get(0).getData());
            assertSame(bus, floatEvents.get(0).getSender());
            assertEquals(0, otherEvents.size());

            bus.unregister("service_float", floatListener);
            bus.dispatch(new Event("service_float"));
            assertEquals(1, floatEvents.size());
        } finally {
            bus.unregister("service_float", floatListener);
            bus.unregister("service_float_dismiss", otherListener);
        }
    }
}
