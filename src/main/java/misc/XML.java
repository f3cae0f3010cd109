package misc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads and writes DOM documents on streams.
 */
public class XML {
	public static Document readDocument(InputStream in) throws IOException {
		try {
			// read to the end first: the parser closes the stream it parses, which would close a socket
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
		} catch (IOException e) {
			// IOExceptions pass through unwrapped, so callers see the stream's own failure.
			throw e;
		} catch (Exception e) {
			// a parse failure is reported as an IOException, as a broken stream is
			throw new IOException(e);
		}
	}

	public static void writeDocument(Document document, OutputStream out) throws IOException {
		try {
			// This uses the default transformer, with no indentation. The stream is left open for
			// the caller to flush and close.
			TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
