// Stand-in for the Roam reader SDK's base of magstripe track parsers.
package com.valnetia.roamreaderunifiedapi.emvreaders;

import java.util.regex.Matcher;

abstract class TrackData {
    final String track;
    String formatCode;
    String pan;
    String cardholderName;
    String expirationDate;
    String serviceCode;

    TrackData(String track) {
        this.track = track;
    }

    /** The group's text, "" when it matched nothing. */
    static String getGroup(Matcher matcher, int group) {
        String text = matcher.group(group);
        return text == null ? "" : text;
    }

    /** Removes trailing padding bytes (padHex, e.g. "20" for spaces) from hex track data. */
    static String stripPadding(String hex, String padHex) {
        while (hex.length() % 2 == 0 && hex.endsWith(padHex)) {
            hex = hex.substring(0, hex.length() - padHex.length());
        }
        return hex;
    }
}
