// Stand-in for PayPal's instrumentation facade: the router that hands analytics events to the
// tracking services added to it.
package com.paypal.instrumentation.facade;

import java.util.Map;

public interface InstrumentationTrackingRouter {
    void addTrackingService(InstrumentationTrackingService service);

    void logEvent(String event, Map<String, String> properties);

    void removeTrackingService(InstrumentationTrackingService service);
}
