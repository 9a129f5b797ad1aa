// Stand-in for PayPal's instrumentation facade: one analytics service that receives events.
package com.paypal.instrumentation.facade;

import java.util.Map;

public interface InstrumentationTrackingService {
    void logEvent(String event, Map<String, String> properties);
}
