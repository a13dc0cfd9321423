/*
 * Feeds hand-built advert records to ScanRecordParser.hasMatchingManufacturerData and checks which
 * ones it accepts; bytes turns int literals into a byte array, so values above 127 such as 0xFF
 * can be written plainly.
 */
package com.velrobex.DKBLEService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The advert filter that decides which stations reach the app. */
public class ScanRecordParserTest {

    static byte[] bytes(int... values) {
        byte[] record = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            record[i] = (byte) values[i];
        }
        return record;
    }

    @Test
    public void acceptsDiscoverableStationAdverts() {
        // Each record is a run of length-prefixed structures: 2 covers the two bytes 1, 6, and 3
        // covers 0xFF, 0xDE, 0; the second case shows that an unrelated structure between them
        // still passes.
        assertTrue(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 6, 3, 0xFF, 0xDE, 0)));
        assertTrue(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 1, 2, 9, 0x41, 3, 0xFF, 0xDE, 0)));
    }

    @Test
    public void rejectsOtherAdverts() {
        // not discoverable, no flags, another maker's data, zero terminator, structure past the end
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 4, 3, 0xFF, 0xDE, 0)));
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(3, 0xFF, 0xDE, 0)));
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 6, 3, 0xFF, 0x4C, 0)));
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 6, 0, 3, 0xFF, 0xDE, 0)));
        // A length of 9 claims more bytes than the three that follow it.
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1, 6, 9, 0xFF, 0xDE, 0)));
        assertFalse(ScanRecordParser.hasMatchingManufacturerData(bytes(2, 1)));
    }
}
