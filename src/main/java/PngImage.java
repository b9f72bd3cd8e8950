/*
 * Loads a palette PNG resource into a byte array, lets callers read and rewrite its PLTE palette
 * entries in place, and builds an Image from the edited bytes. analyzePalette locates the palette
 * and copies the loaded colours into i_color. setColor and setPalette write RGB triples and
 * refresh the chunk's CRC field. setColor and resetColor do not rebuild, so build() must run
 * before getImage shows their changes.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngImage {
	private Image img_File = null;
	private byte[] imgData = null;

	private int paletteOffset;
	private int CRCOffset;
	private int paletteColors;
	private int[] i_color = null;
	
	public PngImage(String s_Image, int i_ImageSize)  {
		InputStream is = null;
		DataInputStream dis = null;

		try {
			is = getClass().getResourceAsStream(s_Image);
			dis = new DataInputStream(is);
			imgData = new byte[i_ImageSize];
			// Reads until i_ImageSize bytes or the end of the file; any failure leaves img_File
			// null.
			int n = 0, r;
			while (n < imgData.length && (r = dis.read(imgData, n, imgData.length - n)) > 0)
				n += r;
			
			analyzePalette();
			build();
			is.close();
		} catch (Exception e) {
		}
	}
	public void resetColor() {
		for (int i=0; i<paletteColors; i++) {
			setColor(i, i_color[i]);
		}
	}
	public Image getImage() {
		return img_File;
	}

	public void setPalette(int[] colors) {
		if ((colors == null) || (colors.length != paletteColors)) throw new
		IllegalArgumentException();
		for (int i=0, offset=paletteOffset; i<colors.length; ++i, offset+=3) {
			imgData[offset] = (byte)((colors[i]>>>16) & 0xFF);
			imgData[offset+1] = (byte)((colors[i]>>>8) & 0xFF);
			imgData[offset+2] = (byte)(colors[i] & 0xFF);
		}
		CRCChecksum();
		build();
	}

	public int getColorCount() {
		return paletteColors;
	}

	public void setColor(int index, int color) {
		if ((index < 0) || (index >= paletteColors)) throw new
		IllegalArgumentException();
		int offset=paletteOffset+(index * 3);
		imgData[offset] = (byte)((color>>>16) & 0xFF);
		imgData[offset+1] = (byte)((color>>>8) & 0xFF);
		imgData[offset+2] = (byte)(color & 0xFF);
		CRCChecksum();
	}

	public int getColor(int index) {
		if ((index < 0) || (index >= paletteColors)) throw new IllegalArgumentException();
		int offset=paletteOffset + (index * 3);
		return ((imgData[offset] & 0xFF) << 16) |
		((imgData[offset+1] & 0xFF) << 8) |
		(imgData[offset+2] & 0xFF);
	}

	public void build() {
		img_File = Image.createImage(imgData, 0, imgData.length);
	}

	/**
	 * Walks chunks from byte 8, past the PNG signature; each chunk is 4 length bytes, 4 type
	 * bytes, the data and 4 CRC bytes. A file with no PLTE chunk runs off the array, and the
	 * constructor's catch then leaves img_File null. With 3 bytes per colour, a 48-byte palette
	 * holds 16 colours.
	 */
	private void analyzePalette() {
		int offset = 8;
		int chunkLen = 0;

		while ((imgData[offset+4] != 'P') || (imgData[offset+5] != 'L') || (imgData[offset+6] != 'T') || (imgData[offset+7] != 'E')) {
			chunkLen = readInt(offset);
			offset += (8 + chunkLen + 4);
		}
		chunkLen = readInt(offset);
		paletteColors = (chunkLen / 3);
		paletteOffset = offset + 8;
		CRCOffset = offset + 8 + chunkLen;
		
		// Only the first analysis records colours, which keeps the loaded palette available to
		// resetColor.
		if (i_color == null) {
			i_color = new int[paletteColors];
			for (int i = 0; i<paletteColors; i++)
				i_color[i] = getColor(i);
		}
	}

	private int readInt(int offset) {
		return ((imgData[offset] & 0xFF) << 24) |
		((imgData[offset+1] & 0xFF) << 16) |
		((imgData[offset+2] & 0xFF) << 8) |
		(imgData[offset+3] & 0xFF);
	}

	private void CRCChecksum() {
		// The checksum covers the chunk type and data, starting 4 bytes before the palette, as PNG
		// requires.
		int checksum = CRC.checksum(imgData, paletteOffset-4,paletteColors * 3 + 4);

		imgData[CRCOffset] = (byte)((checksum>>>24) & 0xFF);
		imgData[CRCOffset+1] = (byte)((checksum>>>16)& 0xFF);
		imgData[CRCOffset+2] = (byte)((checksum>>>8) & 0xFF);
		imgData[CRCOffset+3] = (byte)(checksum & 0xFF);
	}
}
