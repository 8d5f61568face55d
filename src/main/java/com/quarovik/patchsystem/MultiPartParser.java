/*
 * Parses a multipart/byteranges body, read a byte at a time from an InputStream, into a list of
 * parts, each holding an inclusive byte range and that range's raw bytes. Parse walks the boundary
 * lines. Each boundary must come after CRLF and "--", and must be followed by either CRLF, in
 * which case readPart reads one more part, or "--", which ends the body. readPart accepts only a
 * Content-Type header, then a Content-Range header, then an empty line, then exactly end-start+1
 * data bytes. Any mismatch throws, and checked exceptions leave unchecked through rethrow.
 */
package com.quarovik.patchsystem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/*
	Limitation
	- not support recursive MIME multipart (e.g. nested multipart)
	- not support parts other than multipart/byteranges (e.g. multipart/digst, multipart/mixed)
 */
public
class MultiPartParser {

	/**
	 * The range is the inclusive start and end copied from Content-Range, and data holds exactly
	 * end-start+1 bytes.
	 */
	public static
    class Part {
		IntegerRange range = new IntegerRange(0, 0);
		byte[] data = null;
	}

	private final byte[] crlf = { '\r' , '\n' };
	private final byte[] dashes = {  '-' , '-' };
	
	/**
	 * Always consumes one byte, even when it does not match, so after a failed check the stream is
	 * already past that byte.
	 */
	private static boolean matchByte( InputStream stream, byte ch ) {
		try {
			if ( (byte)stream.read() == ch ) {
				return true;
			}
			else {
				return false;
			}
		}
		catch( Exception e )
		{
			throw rethrow(e);
		}

	}
	
	/**
	 * Stops at the first mismatching byte, so a failed check consumes only the bytes up to and
	 * including that byte.
	 */
	private static boolean matchBytes( InputStream stream, byte[] bytes ) {
		try {
			for( int i = 0; i < bytes.length ; ++i )  {
				if ( (byte)stream.read() != bytes[i] ) {
					return false;
				}
			}
			
			return true;
		}
		catch( Exception e ) {
			throw rethrow(e);
		}
	}
	
	private Part readPart(InputStream stream, byte[] buffer) {
		try {
			final Part part = new Part();
			
		// check ContentType
		{
			// The header name is matched literally and case-sensitively, so a part whose headers
			// come in another order or case is rejected.
			char[] expectStr = "Content-Type: ".toCharArray();
			for( int j = 0; j < expectStr.length; ++j ) {
				if ( (char)stream.read() != expectStr[j] ) {
					throw new Exception("Fail to check for ContentType"); 
				}
			}
		}
		
		// skip mediatype
		{
			// The media type value is thrown away; only the CR that ends the line matters here.
			for( int c = stream.read(); c != '\r'; c = stream.read() ) {
				// skip to new line; a stream that ends first is not a part
				if ( c == -1 ) {
					throw new Exception("Fail to check ContentType CRLF");
				}
			}
			
			if( matchByte( stream, (byte)'\n' ) == false ) {
				throw new Exception("Fail to check ContentType CRLF");
			}
		}
		
		// check ContentRange
			int startOffset = 0;
			int endOffset = 0;
			{
				char[] expectStr = "Content-Range: bytes ".toCharArray();
				for( int j = 0; j < expectStr.length; ++j ) {
					if ( (char)stream.read() != expectStr[j] ) {
						throw new Exception("Fail to check for ContentRange");
					}
				}
			}

			// Collects the text of "start-end/total": '-' closes the start number and '/' closes
			// the end number, so "0-499/1234" gives start 0 and end 499; the text after '/' is
			// still in strbld when CR ends the loop.
			StringBuilder strbld = new StringBuilder();
			for(;;) {
				if ( (stream.read(buffer, 0, 1) == -1) || (buffer[0] == '\r') ) {
					break;
				}

				if ( buffer[0] == '-' ) {
					// Integer.valueOf throws NumberFormatException on non-digit text, and that
					// exception leaves through rethrow.
					startOffset = Integer.valueOf(strbld.toString());
					strbld = new StringBuilder();
				}
				else if ( buffer[0] == '/' ) {
					endOffset = Integer.valueOf(strbld.toString());
					strbld = new StringBuilder();
				}
				else {
					strbld.append((char)buffer[0]);
				}
			}

			// Content-Range ends are inclusive, hence the +1; for "0-499" the part holds 500
			// bytes.
			int sizeOfDataWithMetadata = endOffset - startOffset + 1;

			// The loop above already consumed the CR, so only LF is left; the CRLF checked next is
			// the empty line that ends the headers.
			if( matchByte(stream, (byte)'\n') == false ) {
				throw new Exception("Fail to check ContentRange LF for parsing a part");
			}
		
		// CRLF
		if ( matchBytes(stream, crlf)  == false ) {
			throw new Exception("Fail to read CRLF for check begin of data");
		}

		// read data content
		{
			part.data = new byte[sizeOfDataWithMetadata];
			int ret;
			int readOffset = 0;
			// A single read may return fewer bytes than requested, so reading repeats until the
			// array is full or the stream ends.
			do {
				ret = stream.read(part.data, readOffset, sizeOfDataWithMetadata - readOffset);
				// end of stream before the whole part was read
				if ( ret == -1 ) {
					break;
				}
				readOffset += ret;
			}
			while( readOffset < sizeOfDataWithMetadata );
			
			// A stream that ends early throws and reports both the expected and the received byte
			// counts.
			if ( readOffset != sizeOfDataWithMetadata ) {
				throw new Exception("Fail to read data of a part. total " + sizeOfDataWithMetadata + " readed " + readOffset);
			}

			IntegerRange range = part.range;
			range.startOffset = startOffset;
			range.endOffset = endOffset;
		}
		
		return part;
		}
		catch( Exception e ) {
			throw rethrow(e);
		}
	}
	
	/**
	 * The boundary is given without its leading dashes. Parts are returned in stream order once
	 * the closing "--boundary--" is seen.
	 */
	public ArrayList<Part> Parse(InputStream stream, String boundary) {
		try {
			final ArrayList<Part> parts = new ArrayList<Part>();
			
		// Parsing multipart data
		{
			final int bufferSize = 8192;
			final byte[] buffer = new byte[bufferSize];
			
			while ( matchBytes(stream, crlf) ) {
				if ( matchBytes(stream, dashes) == false ) {
					throw new Exception("Fail to check boundray prefix");
				}
				
				{
					for( int i = 0; i < boundary.length(); ++i ) {
						if ( (char)stream.read() != boundary.charAt(i) ) {
							throw new Exception("Fail to check boundray");
						}
					}
				}
				// The two bytes after the boundary choose what comes next: CRLF means another
				// part, "--" means the closing boundary.
				byte[] b = new byte[2];
				b[0] = (byte)stream.read();
				b[1] = (byte)stream.read();
				
				if ( Arrays.equals(b, crlf) ) {
					parts.add( readPart(stream, buffer) );
				}
				else if( Arrays.equals(b, dashes) ) {
					// EOF
					return parts;
				} else {
					throw new Exception("Fail to check for next behavior");
				}
			}
			// Reached when CRLF is missing where the next boundary should begin, including at end
			// of stream.
			throw new Exception("Fail to check CRLF");
		}
		} catch( Exception e ) {
			throw rethrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased, so the original throwable is thrown unchanged
		// and the compiler does not require it to be declared; the return type lets callers write
		// "throw rethrow(e)".
		throw (T) thrown;
	}
}
