/**
 * The CRC-32 of PNG chunks (and zlib), computed here because CLDC 1.1 has no java.util.zip.
 */
public final class CRC {
	private static int[] table = null;

	/**
	 * Returns the CRC-32 of data[offset .. offset+length).
	 */
	public static int checksum(byte[] data, int offset, int length) {
		// Built on the first call; table is assigned only once the local array is full.
		if (table == null) {
			int[] t = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
				}
				t[n] = c;
			}
			table = t;
		}
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			// & 0xFF drops the sign extension of data[i], so the index stays in 0 to 255.
			crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
