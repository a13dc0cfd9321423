/*
 * Builds the BLE UUIDs this package uses by putting a 16-bit code into one base UUID string; for
 * example, FA01 gives 0000FA01-0000-1000-8000-00805F9B34FB for the primary service.
 */
package com.velrobex.DKBLEService;

import java.util.UUID;

public class BleUuids {
	
	static final String BASE_UUID_TEMPLATE = "0000FFFF-0000-1000-8000-00805F9B34FB";
	static final UUID primaryServiceUuid = UUID.fromString(
			BASE_UUID_TEMPLATE.replace("FFFF", "FA01"));
	static final UUID nameCharacteristicUuid = UUID.fromString(
			BASE_UUID_TEMPLATE.replace("FFFF", "FB13"));
	static final UUID historyServiceUuid = UUID.fromString(
			BASE_UUID_TEMPLATE.replace("FFFF", "FA03"));
	static final UUID historyCharacteristicUuid = UUID.fromString(
			BASE_UUID_TEMPLATE.replace("FFFF", "FB30"));
	static final UUID clientConfigUuid = UUID.fromString(
			BASE_UUID_TEMPLATE.replace("FFFF", "2902"));

}
