/*
 * Carries decoded text plus an optional metadata map keyed by ResultMetadataType; the map stays
 * null until the first putMetadata call creates it.
 */
package barcode.core;

import java.util.EnumMap;

public final class Result {

	public final String text;
	public EnumMap metadata;

	public Result (String text) {
		System.currentTimeMillis();
		this.text = text;
		this.metadata = null;
	}

	@SuppressWarnings("unchecked")
	public final void putMetadata (ResultMetadataType type, Object value) {
		if (metadata == null) {
			metadata = new EnumMap(ResultMetadataType.class);
		}
		metadata.put(type, value);
	}

	/**
	 * @return the result text
	 */
	@Override
	public final String toString () {
		return text;
	}

}
