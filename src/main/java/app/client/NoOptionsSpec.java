/*
 * Value type with one shared instance and no fields, whose equality and hash are computed only
 * from fixed values.
 */
package app.client;

import app.checks.ErrorLogger;

import java.util.Arrays;

public final class NoOptionsSpec {
  
	public static final NoOptionsSpec instance = new NoOptionsSpec();
	
	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof NoOptionsSpec) {
			// Another NoOptionsSpec counts as equal only if every ErrorLogger.areEqual check on
			// two nulls returns true.
			return ErrorLogger.areEqual(null, null)
					&& ErrorLogger.areEqual(null, null)
					&& ErrorLogger.areEqual(null, null)
					&& ErrorLogger.areEqual(null, null)
					&& ErrorLogger.areEqual(null, null);
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		// The hash comes from a fixed nine-element array, so every instance hashes the same.
		return Arrays.hashCode(new Object[] {
			Boolean.valueOf(false), 
			Boolean.valueOf(false), 
			null, 
			Boolean.valueOf(false), 
			Boolean.valueOf(false), 
			null, 
			null, 
			null, 
			null
		});
	}

}
