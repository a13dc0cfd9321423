/*
 * Binder returned by onBind that gives bound clients the DKBLEService object through getService().
 */
package com.velrobex.DKBLEService;

import android.os.Binder;

public class LocalBinder extends Binder {
	final DKBLEService service;
	public LocalBinder(DKBLEService service) {
		super();
		this.service = service;
	}
	public DKBLEService getService() {
		// Return actual Service object
		return service;
	}
}
