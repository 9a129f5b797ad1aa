// Stand-in for the Roam reader SDK's hex helper: hex pairs to the characters they encode.
package com.valnetia.roamreaderunifiedapi.utils;

public class HexUtils {
    public static String convertHexToString(String hex) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return text.toString();
    }
}
