/*
 * Writes a prepared request and reads an AS400 reply in two steps. so_read(is, timeout) reads the
 * 48-byte header, returns its code and leaves the body length in lenght. so_read(is, timeout, len)
 * then reads that many bytes and decodes them with the EBCDIC charset into respuesta. Failures
 * surface as codes rather than exceptions: -1 for writing and 1009 for reading.
 */
package com.mivaria.atr.servidores.as400;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.TcpApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class TcpApiAS400 extends TcpApi {
	/**
	 * Set by the header read as the announced total length minus LENGTH_HEADER_AS400.
	 */
	public int lenght = 0;
	String respuesta = "";

	public TcpApiAS400() {
	}

	public int so_write(DataOutputStream os, byte[] buf, int buflen) {
		try {
			os.write(buf, 0, buflen);
			os.flush();
			return 0;
		} catch (Exception ex) {
			return -1;
		}
	}

	public int so_read(DataInputStream is, int timeout) {
		try {
			int codret;
			byte[] bArray = new byte[48];
			// A short read fails with 1009. Otherwise bytes 32 to 35 give the return code and
			// bytes 36 to 39 give the total length, both as big-endian ints.
			int length = readBytes(is, bArray, 48, timeout);
			if (length != 48){
				return 1009;
			}
			DataInputStream header = new DataInputStream(new ByteArrayInputStream(bArray, 32, 4));
			codret = header.readInt();
			DataInputStream headerLen = new DataInputStream(new ByteArrayInputStream(bArray, 36, 4));
			lenght = (headerLen.readInt() - Constantes.LENGTH_HEADER_AS400);
			return codret;
		} catch (Throwable e) {
			return 1009;
		}
	}
	
	public String getRespuesta(){
		return respuesta;
	}

	public int so_read(DataInputStream is, int timeout, int len) {
		try {
			if (len < 0) {
				return 1009;
			}
			// Reads in chunks of at most 8192 bytes, and each chunk must arrive complete. For
			// example, 20000 bytes arrive as 8192, 8192 and 3616. A length of 0 skips the loop and
			// sets an empty response.
			int chunkSize = Math.min(len, 8192);
			ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
			byte[] bArray = new byte[chunkSize];
			int remaining = len;
			while (remaining > 0) {
				int toRead = Math.min(remaining, bArray.length);
				int length = readBytes(is, bArray, toRead, timeout);
				if (length != toRead){
					return 1009;
				}
				data.write(bArray, 0, toRead);
				remaining -= toRead;
			}
			byte[] received = data.toByteArray();
			// respuesta changes only on full success, and a failed read leaves the earlier value.
			respuesta = new String(received,0,received.length,Constantes.EBCDIC);
			return 0;
		} catch (Throwable e) {
			return 1009;
		}
	}
}
