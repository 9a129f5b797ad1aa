// Stand-in for the Roam reader SDK's hex codec.
package com.valnetia.roamreaderunifiedapi.emvreaders;

import java.util.ArrayList;
import java.util.List;

final class HexCodec {
    /** null unless hex is an even count of hex digits */
    static List<Byte> hexToByteList(String hex) {
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) return null;
        List<Byte> bytes = new ArrayList<>();
        for (int i = 0; i < hex.length(); i += 2) {
            bytes.add((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
