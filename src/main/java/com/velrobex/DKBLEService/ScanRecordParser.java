package com.velrobex.DKBLEService;

public class ScanRecordParser {	
	public static final int FLAGS_DISCOVERABLE_MASK = 3;
	public static final int TARGET_TYPE_ID = 0x90;
	public static final int FLAG_AD_TYPE = 0x02;
	public static final int MODEL_ID_MARKER = 0xDE;
    
    /**
     * True only if the record has a discoverable Flags structure and a manufacturer-specific
     * structure starting with MODEL_ID_MARKER, for example 03 FF DE 00.
     */
    protected static boolean hasMatchingManufacturerData(byte[] scanRecord) {
    	
    	int index = 0;
    	
    	if (hasDiscoverableFlag(scanRecord)) {
    		
	    	while (index < scanRecord.length - 2) {
	    		
	    		int length = scanRecord[index++] & 0xFF;
	    		//Length 0 is used to null terminate a record before the end so return false
	    		if (length == 0) {
	    			return false;
	    		}
	    		//A structure running past the end of the record is malformed
	    		if (length > scanRecord.length - index) {
	    			return false;
	    		}
	    		
                length--; // length includes advertising type byte so subtract that
	    		
	    		int type = scanRecord[index++];
	    					    		
	    		switch (type) {
		            // type is a signed byte, so the case needs the (byte) cast, because plain 0xFF
		            // would never match. The marker comparison needs the same cast.
		            case (byte) 0xFF: // manufacturer specific data
		            	//the first data byte must be the 0xDE marker
		            	if (length >= 1 && (byte)MODEL_ID_MARKER == scanRecord[index]) {
		            		return true;
		            	}
		                break;
	    		}
	    		
	            index += length; // skip what we consumed
	    	}
    	}
    	
    	return false;
    }

    protected static boolean hasDiscoverableFlag(byte[] scanRecord) {
    	int index = 0;
    	
    	// An empty record or one shorter than 3 bytes returns false, and a null record throws.
    	while (index < scanRecord.length - 2) {
    		
    		int length = scanRecord[index++] & 0xFF;
    		//Length 0 is used to null terminate a record before the end so return false
    		if (length == 0) {
    			return false;
    		}
    		//A structure running past the end of the record is malformed
    		if (length > scanRecord.length - index) {
    			return false;
    		}
            // length includes advertising type byte so subtract that
            length--;
    					    		
    		int type = scanRecord[index++];
    		
    		switch (type) {
	            case 0x01:
	            	if (length >= 1) {
	                    // Either of the two low flag bits counts: for 02 01 06, 0x06 & 3 = 2, so
	                    // the result is true. Only the first Flags structure is checked.
	                    return (scanRecord[index++] & FLAGS_DISCOVERABLE_MASK) > 0;
	                }
	            	else if (length == 0) {
	            		continue;
	            	}
	                break;
    		}
    		
            index += length; // skip what we consumed
    	}

    	return false;
    }
}
