/*
 * Buffers everything written so the body length is known, then on close sends an HTTP/1.0 200
 * text/xml header, the body, and closes the underlying stream; flush does nothing, so no bytes
 * leave early.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the XML body until closed, then writes it behind the HTTP status and header lines.
 */
public class HTTPOutputStream extends FilterOutputStream {
	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	public HTTPOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) {
		body.write(b);
	}

	public void write(byte[] b, int off, int len) {
		body.write(b, off, len);
	}

	public void flush() {
	}

	public void close() throws IOException {
		// E.g. a 120-byte body gives Content-Length: 120; the empty line ends the header.
		out.write(("HTTP/1.0 200 OK\r\n"
				+ "Content-Type: text/xml\r\n"
				+ "Content-Length: " + body.size() + "\r\n"
				+ "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		body.writeTo(out);
		out.flush();
		out.close();
	}
}
