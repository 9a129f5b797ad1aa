/*
 * Fans out each logged event to every registered tracking service through one process-wide
 * instance. Services are added and removed on a static list shared by all instances, and logEvent
 * walks that list in registration order, passing the same name and map to each.
 */
package com.paypal.instrumentation.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackingRouterImpl implements InstrumentationTrackingRouter {

  /**
   * Static, so services registered through any instance land on the same list.
   */
  private static final List<InstrumentationTrackingService> trackingServiceList = new ArrayList<>();

  public static TrackingRouterImpl getInstance() {
    // The shared list is created once, so services registered before this call keep receiving
    // events.
    return Lazy.INSTANCE;
  }

  @Override
  public void addTrackingService(InstrumentationTrackingService instrumentationTrackingService) {
    // Null and duplicate registrations are ignored, so each service receives an event once per
    // logEvent call.
    if (instrumentationTrackingService != null && !trackingServiceList
        .contains(instrumentationTrackingService)) {
      trackingServiceList.add(instrumentationTrackingService);
    }

  }

  @Override
  public void logEvent(String s, Map<String, String> map) {
    // With no services registered the loop does nothing.
    for (InstrumentationTrackingService instrumentationTrackingService : trackingServiceList) {
      instrumentationTrackingService.logEvent(s, map);
    }
  }


  @Override
  public void removeTrackingService(InstrumentationTrackingService
      instrumentationTrackingService) {
    // Null or unregistered services leave the list unchanged.
    if (instrumentationTrackingService != null && trackingServiceList
        .contains(instrumentationTrackingService)) {
      trackingServiceList.remove(instrumentationTrackingService);
    }

  }

  // Holder idiom: the singleton is created on first access.
  private static class Lazy {
    private static final TrackingRouterImpl INSTANCE = new TrackingRouterImpl();
  }
}
