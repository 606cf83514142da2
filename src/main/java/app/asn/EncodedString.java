/*
 * Holds the raw content bytes of an ASN.1 string value together with a variant number, which
 * selects how the bytes are framed in DER and how they are rendered as text. Variant 0 stands for
 * an ASN.1 NULL and is always the fixed two-byte nullMarker with empty content. Variants 1, 2 and
 * every other number write a DER header with tags 0x14, 0x1E and 0x13 respectively, followed by
 * the content unchanged. encodedLength, writeTo, getEncoded, getValueBytes, getContentLength and
 * toFormattedString each branch on the same variant value, so a change to one variant's handling
 * has to be mirrored in every switch. toFormattedString decodes for display: variant 1 through a
 * T.61-style single-byte table plus two-byte diacritic sequences, variant 2 as big-endian 16-bit
 * units, and all others as UTF-8.
 */
package app.asn;

import app.log.AppUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * For any variant other than 0, content must be non-null, because every non-null branch below
 * reads content.length directly.
 */
public final class EncodedString extends AsnObject implements Serializable {
	/**
	 * DER encoding of an ASN.1 NULL: tag 0x05 followed by length 0. Variant 0 writes and returns
	 * exactly these two bytes, which is why encodedLength reports 2 for it.
	 */
	public static final byte[] nullMarker = { 0x05, 0x00 };

	/**
	 * 0 for nullstring, 1 for TeletexString, 2 for UTF-16, anything else for UTF-8
	 */
	public final int variant;

	/**
	 * Builds the null variant. This constructor does not assign content, and no variant-0 branch
	 * in this class reads it.
	 */
	public EncodedString() {
		super(0);
		// variant is final, so whether an object is the null form or a string form is fixed for
		// its whole life.
		variant = 0;
	}

	/**
	 * Keeps the caller's array by reference, so later changes to that array alter what is encoded
	 * and printed. variantNum is not checked: any value other than 0, 1 or 2 takes the default
	 * branch in every switch, so 7 behaves exactly like 3.
	 */
	public EncodedString(int variantNum, byte[] content) {
		super(0);
		this.content = content;
		variant = variantNum;
	}

	/**
	 * Total DER length, header plus content, computed without producing the final bytes. For
	 * non-null variants the header is written into a throwaway stream only so that
	 * writeDerHeader's return value can be added to content.length. For example, 10 content bytes
	 * with a returned header size of 2 give 12.
	 */
	@Override
	public final long encodedLength() {
		long l;
		// Cases 1, 2 and default compute the same way here; only writeTo tells them apart, by tag.
		switch (variant) {
			case 1 :
				try {
					ByteArrayOutputStream baosH = new ByteArrayOutputStream();
					long encLenC = content.length;
					long encLenH = AppUtils.writeDerHeader(baosH, 4, false, false, false, encLenC);
					l = encLenH + encLenC;
				} catch (IOException ioex) {
					// Rethrown as an unchecked Error because encodedLength declares no checked
					// exception, so callers never see an IOException from it.
					throw new Error("IOException baosH: " + ioex);
				}
				break;
			case 2 :
				try {
					ByteArrayOutputStream baosA = new ByteArrayOutputStream();
					long encLenC = content.length;
					long encLenA = AppUtils.writeDerHeader(baosA, 4, false, false, false, encLenC);
					l = encLenA + encLenC;
				} catch (IOException ioex) {
					throw new Error("IOException baosA: " + ioex);
				}
				break;
			case 0 :
				// Equals the two bytes of nullMarker. No header is computed, because variant 0 has
				// no content.
				l = 2;
				break;
			default :
				try {
					ByteArrayOutputStream baosG = new ByteArrayOutputStream();
					long encLenC = content.length;
					long encLenG = AppUtils.writeDerHeader(baosG, 4, false, false, false, encLenC);
					l = encLenG + encLenC;
				} catch (IOException ioex) {
					throw new Error("IOException baosG: " + ioex);
				}
				break;
		}
		return l;
	}

	/**
	 * Appends this value's DER bytes to baos. It must branch on variant the same way as
	 * encodedLength and getContentLength, since those report the sizes of what is written here.
	 */
	@Override
	public final void writeTo(ByteArrayOutputStream baos) throws IOException {
		switch (variant) {
			case 1 :
				// Header with tag 0x14, then the content bytes exactly as stored; nothing is
				// re-encoded on the way out.
				AppUtils.writeDerHeader(baos, 0x14, false, false, false, content.length);
				baos.write(content);
				break;
			case 2 :
				// Tag 0x1E. The content is written as is and is expected to already hold 16-bit
				// big-endian units, which is how toFormattedString reads it back.
				AppUtils.writeDerHeader(baos, 0x1E, false, false, false, content.length);
				baos.write(content);
				break;
			case 0 :
				// Written whole with no separate header, so no length is derived from content and
				// a missing content causes no failure here.
				baos.write(EncodedString.nullMarker);
				break;
			default :
				// Every variant number other than 0, 1 and 2 lands here, with tag 0x13.
				AppUtils.writeDerHeader(baos, 0x13, false, false, false, content.length);
				baos.write(content);
		}
	}

	/**
	 * For variant 0 this returns the shared static nullMarker array itself, so callers must treat
	 * the result as read-only. Every other variant uses the inherited encoding.
	 */
	@Override
	public byte[] getEncoded() {
		switch (variant) {
			case 0 :
				return nullMarker;
		}
		return super.getEncoded();
	}

	/**
	 * Variant 0 has no value bytes, so a fresh empty array is returned instead of deferring to the
	 * superclass.
	 */
	@Override
	public byte[] getValueBytes() throws IOException {
		switch (variant) {
			case 0 :
				return new byte[0];
		}
		return super.getValueBytes();
	}

	/**
	 * Length of the value bytes alone, excluding any header: 0 for variant 0 and content.length
	 * for every other variant.
	 */
	@Override
	public final long getContentLength() {
		switch (variant) {
			case 1 :
				return content.length;
			case 2 :
				return content.length;
			case 0 :
				return 0;
		}
		return content.length;
	}

	/**
	 * Translation table for single-byte T.61 codes below 0xC0.
	 * Unsupported codes map to '_'.
	 */
	public final static byte[] byteToChar = {
		0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f,
		0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x1b, 0x1c, 0x1d, 0x1e, 0x1f,
		0x20, 0x21, 0x22, '_', '_', 0x25, 0x26, '\'', 0x28, 0x29, 0x2a, 0x2b, ',', '-', '.', '/',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', ';', '<', '=', '>', '?',
		'@', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
		'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '[', '_', ']', '_', '_',
		'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
		'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '_', '|', '_', '_', 0x7f,
		(byte) 0x80, (byte) 0x81, (byte) 0x82, (byte) 0x83, (byte) 0x84, (byte) 0x85, (byte) 0x86, (byte) 0x87, (byte) 0x88, (byte) 0x89, (byte) 0x8a, (byte) 0x8b, (byte) 0x8c, (byte) 0x8d, (byte) 0x8e, (byte) 0x8f,
		(byte) 0x90, (byte) 0x91, (byte) 0x92, (byte) 0x93, (byte) 0x94, (byte) 0x95, (byte) 0x96, (byte) 0x97, (byte) 0x98, (byte) 0x99, (byte) 0x9a, (byte) 0x9b, (byte) 0x9c, (byte) 0x9d, (byte) 0x9e, (byte) 0x9f,
		0x5f, (byte) 0xa1, (byte) 0xa2, (byte) 0xa3, (byte) 0xa4, (byte) 0xa5, (byte) 0xa6, (byte) 0xa7, (byte) 0xa8, 0x5f, 0x5f, (byte) 0xab, 0x5f, 0x5f, 0x5f, 0x5f,
		(byte) 0xb0, (byte) 0xb1, (byte) 0xb2, (byte) 0xb3, (byte) 0xb4, (byte) 0xb5, (byte) 0xb6, (byte) 0xb7, (byte) 0xb8, 0x5f, 0x5f, (byte) 0xbb, (byte) 0xbc, (byte) 0xbd, (byte) 0xbe, (byte) 0xbf,
	};

	/**
	 * Sixteen entries, one for each low nibble, so a byte from 0xF0 to 0xFF selects entry b0 & 0xf
	 * and can never index out of range. For example, 0xF3 selects the fourth entry.
	 */
	public final static char[] specialChars = { 'ĸ', 'æ', 'đ', 'ð', 'ħ', 'ı', 'ö', 'ŀ', 'ł', 'ø', 'œ', 'ß', 'ü', 'ŧ', 'ŋ', '_' };

	/**
	 * Renders the value as readable text, prefixed by indent only when printIdentifiers is true;
	 * the tag itself is never printed. Each variant decodes its bytes independently into the
	 * buffer.
	 */
	@Override
	public final String toFormattedString(String indent, boolean printIdentifiers) {
		StringBuffer sb = new StringBuffer();
		if (printIdentifiers) {
			sb.append(indent);
		}
		switch (variant) {
			case 1 :
				// The output array is sized to the byte count, which is an upper bound because
				// each single byte or byte pair yields exactly one char. charCount tracks how much
				// of the array is filled.
				int contentLength = (int) content.length;
				char[] chars = new char[contentLength];
				int charCount = 0;
				for (int i = 0; i < contentLength; i++) {
					byte b0 = content[i];
					// Masking turns the signed byte into a value from 0 to 255, so the range tests
					// compare unsigned values. Without it 0xC2 would be -62, fall into the b <
					// 0xc0 branch and index the table with a negative number.
					int b = b0 & 0xff;
					// This test comes before the diacritic range, so a prefix in the last byte is
					// never combined with a byte beyond the end.
					if (b >= 0xc0 && b < 0xd0 && i + 1 >= contentLength) {
						// taken as it is, without a following byte
						chars[charCount] = (char) b;
					} else if (b < 0xc0) {
						// single-byte character
						chars[charCount] = (char) (byteToChar[b] & 0xff);
					} else if (b < 0xd0) {
						// diacritic prefix, combined with the following byte
						i++;
						// At this point i already points at the base letter, so the pair is
						// consumed as a unit. Each prefix accepts its own set of letters, and any
						// letter it doesn't list gives '_'. For example, bytes 0xC8 then 'o' give
						// the single char 'ö': two bytes, one char.
						switch (b) {
							case 0xc1 : // grave accent follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'à';
										break;
									case 'A' :
										chars[charCount] = 'À';
										break;
									case 'e' :
										chars[charCount] = 'è';
										break;
									case 'E' :
										chars[charCount] = 'È';
										break;
									case 'i' :
										chars[charCount] = 'ì';
										break;
									case 'I' :
										chars[charCount] = 'Ì';
										break;
									case 'o' :
										chars[charCount] = 'ò';
										break;
									case 'O' :
										chars[charCount] = 'Ò';
										break;
									case 'u' :
										chars[charCount] = 'ù';
										break;
									case 'U' :
										chars[charCount] = 'Ù';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc2 : // acute accent follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'á';
										break;
									case 'A' :
										chars[charCount] = 'Á';
										break;
									case 'c' :
										chars[charCount] = 'ć';
										break;
									case 'C' :
										chars[charCount] = 'Ć';
										break;
									case 'e' :
										chars[charCount] = 'é';
										break;
									case 'E' :
										chars[charCount] = 'É';
										break;
									case 'i' :
										chars[charCount] = 'í';
										break;
									case 'I' :
										chars[charCount] = 'Í';
										break;
									case 'l' :
										chars[charCount] = 'ĺ';
										break;
									case 'L' :
										chars[charCount] = 'Ĺ';
										break;
									case 'n' :
										chars[charCount] = 'ń';
										break;
									case 'N' :
										chars[charCount] = 'Ń';
										break;
									case 'o' :
										chars[charCount] = 'ó';
										break;
									case 'O' :
										chars[charCount] = 'Ó';
										break;
									case 'r' :
										chars[charCount] = 'ŕ';
										break;
									case 'R' :
										chars[charCount] = 'Ŕ';
										break;
									case 's' :
										chars[charCount] = 'ś';
										break;
									case 'S' :
										chars[charCount] = 'Ś';
										break;
									case 'u' :
										chars[charCount] = 'ú';
										break;
									case 'U' :
										chars[charCount] = 'Ú';
										break;
									case 'y' :
										chars[charCount] = 'ý';
										break;
									case 'Y' :
										chars[charCount] = 'Ý';
										break;
									case 'z' :
										chars[charCount] = 'ź';
										break;
									case 'Z' :
										chars[charCount] = 'Ź';
										break;
									// A space after a prefix yields the spacing accent sign
									// instead of a letter, so 0xC2 followed by ' ' produces '´'.
									case ' ' :
										chars[charCount] = '´';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc3 : // circumflex follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'â';
										break;
									case 'A' :
										chars[charCount] = 'Â';
										break;
									case 'e' :
										chars[charCount] = 'ê';
										break;
									case 'E' :
										chars[charCount] = 'Ê';
										break;
									case 'o' :
										chars[charCount] = 'ô';
										break;
									case 'O' :
										chars[charCount] = 'Ô';
										break;
									case 'u' :
										chars[charCount] = 'û';
										break;
									case 'U' :
										chars[charCount] = 'Û';
										break;
									case 'y' :
										chars[charCount] = 'ŷ';
										break;
									case 'Y' :
										chars[charCount] = 'Ŷ';
										break;
									case 'c' :
										chars[charCount] = 'ĉ';
										break;
									case 'C' :
										chars[charCount] = 'Ĉ';
										break;
									case 'g' :
										chars[charCount] = 'ĝ';
										break;
									case 'G' :
										chars[charCount] = 'Ĝ';
										break;
									case 'h' :
										chars[charCount] = 'ĥ';
										break;
									case 'H' :
										chars[charCount] = 'Ĥ';
										break;
									case 'i' :
										chars[charCount] = 'î';
										break;
									case 'I' :
										chars[charCount] = 'Î';
										break;
									case 'j' :
										chars[charCount] = 'ĵ';
										break;
									case 'J' :
										chars[charCount] = 'Ĵ';
										break;
									case 's' :
										chars[charCount] = 'ŝ';
										break;
									case 'S' :
										chars[charCount] = 'Ŝ';
										break;
									case 'w' :
										chars[charCount] = 'ŵ';
										break;
									case 'W' :
										chars[charCount] = 'Ŵ';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc4 : // tilde follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'ã';
										break;
									case 'A' :
										chars[charCount] = 'Ã';
										break;
									case 'i' :
										chars[charCount] = 'ĩ';
										break;
									case 'I' :
										chars[charCount] = 'Ĩ';
										break;
									case 'n' :
										chars[charCount] = 'ñ';
										break;
									case 'N' :
										chars[charCount] = 'Ñ';
										break;
									case 'o' :
										chars[charCount] = 'õ';
										break;
									case 'O' :
										chars[charCount] = 'Õ';
										break;
									case 'u' :
										chars[charCount] = 'ũ';
										break;
									case 'U' :
										chars[charCount] = 'Ũ';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc5 : // macron follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'ā';
										break;
									case 'A' :
										chars[charCount] = 'Ā';
										break;
									case 'e' :
										chars[charCount] = 'ē';
										break;
									case 'E' :
										chars[charCount] = 'Ē';
										break;
									case 'i' :
										chars[charCount] = 'ī';
										break;
									case 'I' :
										chars[charCount] = 'Ī';
										break;
									case 'o' :
										chars[charCount] = 'ō';
										break;
									case 'O' :
										chars[charCount] = 'Ō';
										break;
									case 'u' :
										chars[charCount] = 'ū';
										break;
									case 'U' :
										chars[charCount] = 'Ū';
										break;
									case ' ' :
										chars[charCount] = '¯';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc6 : // breve follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'ă';
										break;
									case 'A' :
										chars[charCount] = 'Ă';
										break;
									case 'u' :
										chars[charCount] = 'ŭ';
										break;
									case 'U' :
										chars[charCount] = 'Ŭ';
										break;
									case 'g' :
										chars[charCount] = 'ğ';
										break;
									case 'G' :
										chars[charCount] = 'Ğ';
										break;
									case ' ' :
										chars[charCount] = '˘';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc7 : // dot above follows
								switch (content[i] & 0xff) {
									case 'e' :
										chars[charCount] = 'ė';
										break;
									case 'E' :
										chars[charCount] = 'Ė';
										break;
									case 'c' :
										chars[charCount] = 'ċ';
										break;
									case 'C' :
										chars[charCount] = 'Ċ';
										break;
									case 'g' :
										chars[charCount] = 'ġ';
										break;
									case 'G' :
										chars[charCount] = 'Ġ';
										break;
									case 'z' :
										chars[charCount] = 'ż';
										break;
									case 'Z' :
										chars[charCount] = 'Ż';
										break;
									case 'I' :
										chars[charCount] = 'İ';
										break;
									case ' ' :
										chars[charCount] = '˙';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xc8 : // diaeresis follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'ä';
										break;
									case 'A' :
										chars[charCount] = 'Ä';
										break;
									case 'o' :
										chars[charCount] = 'ö';
										break;
									case 'O' :
										chars[charCount] = 'Ö';
										break;
									case 'u' :
										chars[charCount] = 'ü';
										break;
									case 'U' :
										chars[charCount] = 'Ü';
										break;
									case 'e' :
										chars[charCount] = 'ë';
										break;
									case 'E' :
										chars[charCount] = 'Ë';
										break;
									case 'i' :
										chars[charCount] = 'ï';
										break;
									case 'I' :
										chars[charCount] = 'Ï';
										break;
									case 'y' :
										chars[charCount] = 'ÿ';
										break;
									case 'Y' :
										chars[charCount] = 'Ÿ';
										break;
									case ' ' :
										chars[charCount] = '¨';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xca : // ring follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'å';
										break;
									case 'A' :
										chars[charCount] = 'Å';
										break;
									case 'u' :
										chars[charCount] = 'ů';
										break;
									case 'U' :
										chars[charCount] = 'Ů';
										break;
									case ' ' :
										chars[charCount] = '˚';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xcb : // cedilla follows
								switch (content[i] & 0xff) {
									case 'c' :
										chars[charCount] = 'ç';
										break;
									case 'C' :
										chars[charCount] = 'Ç';
										break;
									case 's' :
										chars[charCount] = 'ş';
										break;
									case 'S' :
										chars[charCount] = 'Ş';
										break;
									case 't' :
										chars[charCount] = 'ţ';
										break;
									case 'T' :
										chars[charCount] = 'Ţ';
										break;
									case 'n' :
										chars[charCount] = 'ņ';
										break;
									case 'N' :
										chars[charCount] = 'Ņ';
										break;
									case 'g' :
										chars[charCount] = 'ģ';
										break;
									case 'G' :
										chars[charCount] = 'Ģ';
										break;
									case 'k' :
										chars[charCount] = 'ķ';
										break;
									case 'K' :
										chars[charCount] = 'Ķ';
										break;
									case 'l' :
										chars[charCount] = 'ļ';
										break;
									case 'L' :
										chars[charCount] = 'Ļ';
										break;
									case 'r' :
										chars[charCount] = 'ŗ';
										break;
									case 'R' :
										chars[charCount] = 'Ŗ';
										break;
									case ' ' :
										chars[charCount] = '¸';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							// The second byte has already been consumed, so a 0xCC prefix swallows
							// one byte and emits a single '_'.
							case 0xcc : // no combining modifiers in this range
								chars[charCount] = '_';
								break;
							case 0xcd : // double acute follows
								switch (content[i] & 0xff) {
									case 'u' :
										chars[charCount] = 'ű';
										break;
									case 'U' :
										chars[charCount] = 'Ű';
										break;
									case 'o' :
										chars[charCount] = 'ő';
										break;
									case 'O' :
										chars[charCount] = 'Ő';
										break;
									case ' ' :
										chars[charCount] = '˝';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xce : // ogonek follows
								switch (content[i] & 0xff) {
									case 'a' :
										chars[charCount] = 'ą';
										break;
									case 'A' :
										chars[charCount] = 'Ą';
										break;
									case 'e' :
										chars[charCount] = 'ę';
										break;
									case 'E' :
										chars[charCount] = 'Ę';
										break;
									case 'i' :
										chars[charCount] = 'į';
										break;
									case 'I' :
										chars[charCount] = 'Į';
										break;
									case 'u' :
										chars[charCount] = 'ų';
										break;
									case 'U' :
										chars[charCount] = 'Ų';
										break;
									case ' ' :
										chars[charCount] = '˛';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							case 0xcf : // caron follows
								switch (content[i] & 0xff) {
									case 'e' :
										chars[charCount] = 'ě';
										break;
									case 'E' :
										chars[charCount] = 'Ě';
										break;
									case 'c' :
										chars[charCount] = 'č';
										break;
									case 'C' :
										chars[charCount] = 'Č';
										break;
									case 's' :
										chars[charCount] = 'š';
										break;
									case 'S' :
										chars[charCount] = 'Š';
										break;
									case 'z' :
										chars[charCount] = 'ž';
										break;
									case 'Z' :
										chars[charCount] = 'Ž';
										break;
									case 'd' :
										chars[charCount] = 'ď';
										break;
									case 'D' :
										chars[charCount] = 'Ď';
										break;
									case 'l' :
										chars[charCount] = 'ľ';
										break;
									case 'L' :
										chars[charCount] = 'Ľ';
										break;
									case 't' :
										chars[charCount] = 'ť';
										break;
									case 'T' :
										chars[charCount] = 'Ť';
										break;
									case 'r' :
										chars[charCount] = 'ř';
										break;
									case 'R' :
										chars[charCount] = 'Ř';
										break;
									case 'n' :
										chars[charCount] = 'ň';
										break;
									case 'N' :
										chars[charCount] = 'Ň';
										break;
									case ' ' :
										chars[charCount] = 'ˇ';
										break;
									default :
										chars[charCount] = '_';
								}
								break;
							// Reached for 0xC0 and 0xC9, the two prefix values with no case of
							// their own. The following byte is still consumed, so each such pair
							// becomes one '_'.
							default :
								chars[charCount] = '_';
						}
					} else if ((b0 & 0xf0) == 0xf0) {
						// special character
						chars[charCount] = specialChars[b0 & 0xf];
					} else {
						// Bytes from 0xD0 to 0xEF remain after the prefix and special-character
						// tests and are copied as their raw value, so 0xE5 becomes char U+00E5.
						// The special-character test above uses the signed b0, which still works
						// because b0 & 0xf0 widens to int and keeps the high nibble bits.
						chars[charCount] = (char) b;
					}
					// Runs once per emitted char, after a byte pair as well as after a single
					// byte, so charCount counts chars, not bytes.
					charCount++;
				}
				// Only the filled part of chars is used, which drops the slots left over when byte
				// pairs shortened the text.
				sb.append(new String(chars, 0, charCount));
				break;
			case 2 :
				// Integer division ignores an odd trailing byte, so 5 bytes give 2 chars.
				long uniStrLength = content.length / 2; // two bytes per character, high byte first
				char[] utf16Chars = new char[(int) uniStrLength];
				for (int j = 0; j < uniStrLength; j++) {
					// Masking before the shift stops a negative byte from sign-extending. For
					// example, bytes 0x00 and 0xE9 combine to 0x00E9.
					int hiByte = (content[j * 2] & 0xff) << 8;
					int loByte = content[j * 2 + 1] & 0xff;
					// Units are copied one for one, so surrogate pairs in the content pass through
					// as two Java chars without any validation.
					utf16Chars[j] = (char) (hiByte | loByte);
				}
				sb.append(new String(utf16Chars));
				break;
			case 0 :
				// Fixed placeholder, since variant 0 carries no text.
				sb.append("<null>");
				break;
			default :
				try {
					// Malformed UTF-8 sequences are replaced rather than rejected, because this
					// String constructor substitutes the replacement character for bad input.
					String utf8Val = new String(content, "UTF-8");
					sb.append(utf8Val);
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this is not expected to run; it
					// turns the checked exception into an unchecked one so the method needs no
					// throws clause.
					throw new IllegalStateException("JVM does not know UTF-8: " + e.getMessage());
				}
		}
		return sb.toString();
	}

}
