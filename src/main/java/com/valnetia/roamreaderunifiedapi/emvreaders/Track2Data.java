/*
 * Parses track 2 card data supplied as hex, the same way as track 1. "30" padding is stripped, the
 * hex becomes text, and a pattern extracts the PAN, expiry and service code, while the format code
 * and cardholder name stay empty. Null or empty input gives null; text that does not match gives
 * an object with every field empty.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Track2Data extends TrackData {

    /**
     * The leading and trailing .* let the track sit anywhere in the text, and group 1 keeps just
     * the part from ; to ?. Example: ";1234567890=2512101999?" gives PAN 1234567890, expiry 2512
     * and service code 101.
     */
    private static final Pattern track2Pattern = Pattern.compile
            (".*[\\t\\n\\r ]?(;([0-9]{1,19})=([0-9]{4})([0-9]{3})(.*)\\?).*");

    private Track2Data(String track2, Matcher matcher) {
        super(track2);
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

    static Track2Data parseTrack2(String rawData) {
        if (TextUtils.isEmpty(rawData)) return null;
        rawData = TrackData.stripPadding(rawData, "30");
        Matcher matcher = track2Pattern.matcher(HexUtils.convertHexToString(rawData));
        String stringData = matcher.matches() ? TrackData.getGroup(matcher, 1) : "";
        return new Track2Data(stringData, matcher);
    }
}
