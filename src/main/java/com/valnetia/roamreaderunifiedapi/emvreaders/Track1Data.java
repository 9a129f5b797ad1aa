/*
 * Parses track 1 card data supplied as hex. parseTrack1 strips "20" padding, converts the hex to
 * text and matches the text against a pattern whose groups give the format code, PAN, cardholder
 * name, expiry and service code. Null or empty input gives null, while text that does not match
 * still yields an object with every field empty.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Track1Data extends TrackData {

    /**
     * Example: "%B1234567890^DOE/J^2512101?" gives format B, PAN 1234567890, name DOE/J, expiry
     * 2512 and service code 101. The expiry or service code group may hold a lone ^ when that
     * field is skipped, and up to two whitespace characters and any trailing text fall outside
     * group 1.
     */
    private static final Pattern track1Pattern = Pattern.compile
            ("(%?([A-Z ])([0-9 ]{1,19})\\^([^\\^]{2,26})\\^([0-9]{4}|\\^)([0-9]{3}|\\^)?([^\\?]+)?\\??)" +
                    "[\t\n\r ]{0,2}.*");

    private Track1Data(String stringData, Matcher matcher) {
        super(stringData);
        if (matcher.matches()) {
            formatCode = TrackData.getGroup(matcher, 2);
            pan = TrackData.getGroup(matcher, 3);
            cardholderName = TrackData.getGroup(matcher, 4);
            expirationDate = TrackData.getGroup(matcher, 5);
            serviceCode = TrackData.getGroup(matcher, 6);
        } else {
            formatCode = "";
            pan = "";
            cardholderName = "";
            expirationDate = "";
            serviceCode = "";
        }
    }

    static Track1Data parseTrack1(String rawData) {
        if (TextUtils.isEmpty(rawData)) return null;
        rawData = TrackData.stripPadding(rawData, "20");
        Matcher matcher = track1Pattern.matcher(HexUtils.convertHexToString(rawData));
        String stringData = matcher.matches() ? TrackData.getGroup(matcher, 1) : "";
        return new Track1Data(stringData, matcher);
    }
}
