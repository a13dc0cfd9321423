/*
 * Posted by setScanning 100 ms later; runs startScan, which schedules its own stop.
 */
package com.velrobex.DKBLEService;

class StartScanTask implements Runnable {
	final DKBLEService service;
	StartScanTask(final DKBLEService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.startScan();
	}
}
