// Stand-in for the Roam reader SDK's ReleaseHandler: receives the end of a release.
package com.valnetia.roamreaderunifiedapi.callback;

public interface ReleaseHandler {
}
