/*
 * Logback triggering policy that reads the active log file's length on every event and asks for a
 * rollover once that length reaches the configured maximum.
 */
package com.galdario.interiordesigner.util;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

public class SizeBasedTriggeringPolicy<E>  extends ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy<E>{

	@Override
    public boolean isTriggeringEvent(final File activeFile, final E event) {
		long currentSize = activeFile.length();
		// getMaxFileSize is parsed into bytes; for example, "1MB" gives 1024 * 1024 = 1048576.
		long maxSize = FileSize.valueOf(getMaxFileSize()).getSize();
		
        // The comparison is >=, so a file exactly at the limit already triggers a rollover.
        if (currentSize >= maxSize) {
               return true;
        }
        else {
               return false;
        }
    }

}
