/*
 * Runs 10 s after startScan; setScanning(true) stops and restarts scanning, repeating the cycle.
 */
package com.velrobex.DKBLEService;

class StopScanTask implements Runnable {
	final DKBLEService service;
	StopScanTask(final DKBLEService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.setScanning(true);
	}
}
