/*
 * Checks Base64Codec against java.util.Base64 and its rejection of malformed input.
 */
package com.dalrorio.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class Base64CodecTest {

	@Test
	public void encodesAndDecodesEveryByteValueAndPaddingLength() {
		byte[] all = new byte[ 256 ];
		for ( int i = 0; i < all.length; i++ )
			all[ i ] = (byte) i;
		// Lengths 254, 255 and 256 leave 2, 0 and 1 bytes past a multiple of three, covering one
		// '=', no padding and two '='; length 0 covers empty input.
		for ( int len : new int[] { 0, 254, 255, 256 } ) {
			byte[] data = Arrays.copyOf( all, len );
			String encoded = Base64Codec.encode( data );
			assertEquals( Base64.getEncoder().encodeToString( data ), encoded );
			assertArrayEquals( data, Base64Codec.decode( encoded ) );
		}
		// Whitespace anywhere, even between the pads, is skipped, so this reads as "QQ==".
		assertArrayEquals( new byte[] { 'A' }, Base64Codec.decode( " Q\r\nQ=\t=" ) );
	}

	@Test
	public void decodeAnswersNullOnBadInput() {
		// Wrong length, padding before data, nonzero leftover bits as in "QR==" and "QUJ=", data
		// after padding, and a character outside the alphabet each give null.
		assertNull( Base64Codec.decode( "QQ=" ) );
		assertNull( Base64Codec.decode( "Q=Q=" ) );
		assertNull( Base64Codec.decode( "QR==" ) );
		assertNull( Base64Codec.decode( "QUJ=" ) );
		assertNull( Base64Codec.decode( "QQ=A" ) );
		assertNull( Base64Codec.decode( "Q?==" ) );
	}
}
