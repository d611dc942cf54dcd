/*
 * Accepts a file when its name starts with the stored prefix, compared case-sensitively; the
 * directory argument plays no part.
 */
package com.cmcm.quickpic.crash;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter {

	final CrashHandler reporter;

	final String prefix;

	PrefixFilenameFilter(CrashHandler reporter, String prefix) {
		this.reporter = reporter;
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
