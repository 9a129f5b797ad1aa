/*
 * Parses track 2 equivalent data given directly as text, with no hex conversion or padding
 * removal; a D separates the PAN from the expiry and service code. Null or empty input gives null,
 * and input that does not match gives an object with every field empty.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Track2EquivalentData extends TrackData {

    /**
     * The whole input must match, and group 1 is then the entire input. Example:
     * "1234567890D2512101000" gives PAN 1234567890, expiry 2512 and service code 101.
     */
    private static final Pattern track2EquivalentPattern = Pattern.compile("(([0-9]{1,19})D([0-9]{4})([0-9]{3})(.*))");

    private Track2EquivalentData(String input, Matcher matcher) {
        super(input);
        if (matcher.matches()) {
            formatCode = "";
            pan = TrackData.getGroup(matcher, 2);
            cardholderName = "";
            expirationDate = TrackData.getGroup(matcher, 3);
            serviceCode = TrackData.getGroup(matcher, 4);
        } else {
            formatCode = "";
            pan = "";
            cardholderName = "";
            expirationDate = "";
            serviceCode = "";
        }
    }

    static Track2EquivalentData parseTrack2Equivalent(String input) {
        if (TextUtils.isEmpty(input)) return null;
        Matcher matcher = track2EquivalentPattern.matcher(input);
        String stringData = matcher.matches() ? TrackData.getGroup(matcher, 1) : "";
        return new Track2EquivalentData(stringData, matcher);
    }
}
