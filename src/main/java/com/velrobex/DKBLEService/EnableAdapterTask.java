/*
 * Turns the Bluetooth adapter on if it is off, retrying every 2 seconds until it reports enabled.
 */
package com.velrobex.DKBLEService;

class EnableAdapterTask implements Runnable {
	final DKBLEService service;
	EnableAdapterTask (final DKBLEService service) {
		this.service = service;
	}
	@Override
	public void run() {
		// Clears any queued copy first, so at most one retry is pending.
		service.handler.removeCallbacks(service.enableAdapterTask);
		if (!service.bluetoothAdapter.isEnabled()) {
			// try again in 2 s in case it's slow
			service.handler.postDelayed(service.enableAdapterTask, 2000);
			service.bluetoothAdapter.enable();
		}
	}
}
