/*
 * Converts between byte arrays and standard Base64 text, using the A-Z, a-z, 0-9, '+', '/'
 * alphabet and '=' padding, with two lookup tables built once in the static block. encode reads
 * the input in 3-byte groups and writes 4 characters for each, then pads a final tail of 1 or 2
 * bytes. decode removes whitespace from a copy of the string and requires the rest to be a
 * multiple of 4 characters. It decodes every group but the last strictly and allows padding only
 * in the last group. Malformed input returns null instead of throwing.
 */
package com.dalrorio.pay;

public final class Base64Codec {

	/**
	 * Indexed by character code 0-127. Holds the 6-bit value of each alphabet character and -1 for
	 * every other character, including '=' and whitespace, so isBase64Char rejects them with one
	 * lookup.
	 */
	private final static byte[] decodeTable = new byte[ 128 ];
	private final static char[] encodeTable = new char[ 64 ];

	static {
		for ( int i = 0; i < 128; ++i )
			decodeTable[ i ] = -1;
		for ( int i = 'Z'; i >= 'A'; --i )
			decodeTable[ i ] = (byte) ( i - 'A' );
		for ( int i = 'z'; i >= 'a'; --i )
			decodeTable[ i ] = (byte) ( i - 'a' + 26 );
		for ( int i = '9'; i >= '0'; --i )
			decodeTable[ i ] = (byte) ( i - '0' + 52 );
		decodeTable[ '+' ] = 62;
		decodeTable[ '/' ] = 63;

		for ( int i = 0; i <= 25; ++i )
			encodeTable[ i ] = (char) ( 'A' + i );
		for ( int i = 26, j = 0; i <= 51; ++i, ++j )
			encodeTable[ i ] = (char) ( 'a' + j );
		for ( int i = 52, j = 0; i <= 61; ++i, ++j )
			encodeTable[ i ] = (char) ( '0' + j );
		encodeTable[ 62 ] = '+';
		encodeTable[ 63 ] = '/';
	}

	// skip all whitespace
	private static int stripWhitespace( char[] data ) {
		// Compacts the array in place by moving each kept character left over the skipped ones,
		// and returns how many were kept; entries past that count are stale. Example: {'Q','
		// ','x','\n'} starts with {'Q','x'} and returns 2.
		if ( data == null )
			return 0;

		int newSize = 0;
		int len = data.length;
		for ( int i = 0; i < len; ++i ) {
			if ( !isWhitespace( data[ i ] ) ) {
				data[ newSize++ ] = data[ i ];
			}
		}
		return newSize;
	}

	private static boolean isWhitespace( char ch ) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static boolean isPadding( char ch ) {
		return ch == '=';
	}

	private static boolean isBase64Char( char ch ) {
		// The ch < 128 test runs first, so a non-ASCII character never indexes past the 128-entry
		// table.
		return ch < 128 && decodeTable[ ch ] != -1;
	}

	public static String encode( byte[] data ) {
		if ( data == null )
			return null;

		// byte 8-bits, base64 6-bits
		int encodeLen = data.length * 8;
		if ( encodeLen == 0 ) {
			return "";
		}

		// 每 24 bit 为一组, 最后一组剩余的位数
		int have24BitsLen = encodeLen % 24;
		// Example: 4 bytes are 32 bits, which gives one full group and an 8-bit remainder, so
		// groupNumber is 2 and the result has 8 characters.
		int fullGroupNumber = encodeLen / 24;
		int groupNumber = fullGroupNumber;
		if ( 0 != have24BitsLen ) {
			groupNumber += 1;
		}

		char[] bitsArray = new char[ groupNumber * 4 ];

		byte curByte_1;
		byte curByte_2;
		byte curByte_3;

		// low bits
		byte low2Bits1 = 0;
		byte low4Bits2 = 0;

		// heigh 2 bits
		byte high6Bits1 = 0;
		byte high2BitsMove1 = 0;
		byte high2BitsMaxBit1 = 0;
		byte high2BitsToMove1 = 0;

		// heigh 4 bits
		byte high4BitsMove1 = 0;
		byte high4BitsMaxBit1 = 0;
		byte high4BitsToMove1 = 0;

		// heigh 6 bits
		byte high6BitsMove2 = 0;
		byte high6BitsMaxBit = 0;
		byte high6BitsToMove = 0;
		int inputIndex = 0;

		int groupOutputIndex = 0;
		int groupInputIndex = 0;

		for ( int i = 0; i < fullGroupNumber; i++ ) {
			curByte_1 = data[ inputIndex++ ];
			curByte_2 = data[ inputIndex++ ];
			curByte_3 = data[ inputIndex++ ];

			// After the loop, groupOutputIndex is left at fullGroupNumber*4, or at 0 if no full
			// group ran, and the tail code writes from there.
			groupOutputIndex = groupInputIndex * 4;

			/* 获取第一字节的低 2bit 和第二字节的低 4bit */
			low2Bits1 = (byte) ( curByte_1 & 0x03 );
			low4Bits2 = (byte) ( curByte_2 & 0x0F );
			/* 获取三个字节的最高位 (符号位) */
			high6BitsToMove = (byte) ( curByte_1 >> 2 );
			// Bytes are signed, so >> fills the vacated high bits with the sign bit. Each
			// ...MaxBit value is nonzero only for a negative byte, whose sign-extended bits must
			// then be cleared.
			high2BitsMaxBit1 = (byte) ( curByte_1 & ~0x7F );
			high4BitsMaxBit1 = (byte) ( curByte_2 & ~0x7F );
			high6BitsMaxBit = (byte) ( curByte_3 & ~0x7F );

			/* 将 byte 的获取 从8 bit 计算 转 6 bit 数字代码 */
			if ( 0 == high2BitsMaxBit1 ) { // 若是0代表最高位没有置位, 右移后无需清除符号扩展位;
				high6Bits1 = high6BitsToMove;
			} else {
				high2BitsToMove1 = (byte) ( curByte_1 >> 2 );
				// XOR with 0xC0 clears the two sign-extended bits. For 0x80 (-128), >>2 gives
				// 0xE0, and 0xE0^0xC0 is 0x20, the result of an unsigned shift.
				high2BitsMove1 = (byte) ( high2BitsToMove1 ^ 0xC0 );
				high6Bits1 = high2BitsMove1;
			}

			if ( 0 == high4BitsMaxBit1 ) { // 若是0代表最高位没有置位;
				high4BitsMove1 = (byte) ( curByte_2 >> 4 );
			} else {
				high4BitsToMove1 = (byte) ( curByte_2 >> 4 );
				high4BitsMove1 = (byte) ( high4BitsToMove1 ^ 0xF0 );
			}

			if ( 0 == high6BitsMaxBit ) { // 若是0代表最高位没有置位;
				high6BitsMove2 = (byte) ( curByte_3 >> 6 );
			} else {
				// high6BitsToMove is reused here for the third byte. This works only because
				// high6Bits1 was already read from it above.
				high6BitsToMove = (byte) ( curByte_3 >> 6 );
				high6BitsMove2 = (byte) ( high6BitsToMove ^ 0xFC );
			}

			/* 将 byte 的获取 从8 bit 转换 6 bit 编码 */
			bitsArray[ groupOutputIndex++ ] = encodeTable[ high6Bits1 ];
			// Characters 2 and 3 join bits from adjacent bytes: the low 2 bits of byte 1 above the
			// high 4 bits of byte 2, then the low 4 bits of byte 2 above the high 2 bits of byte
			// 3.
			bitsArray[ groupOutputIndex++ ] = encodeTable[ ( ( low2Bits1 << 4 ) | high4BitsMove1 ) ];
			bitsArray[ groupOutputIndex++ ] = encodeTable[ ( ( low4Bits2 << 2 ) | high6BitsMove2 ) ];
			bitsArray[ groupOutputIndex++ ] = encodeTable[ curByte_3 & 0x3F ];

			groupInputIndex++;
		}

		// One leftover byte gives two characters, and the second carries the byte's low 2 bits
		// followed by zero bits. Example: 0x4D gives 19 ('T') and 1<<4=16 ('Q'), so the text is
		// "TQ==".
		if ( encodeLen % 24 == 8 ) { // 若最后一组为 8 bit, 后面补两个 '='
			curByte_1 = data[ inputIndex ];

			low2Bits1 = (byte) ( curByte_1 & 0x03 );

			high6BitsToMove = (byte) ( curByte_1 >> 2 );
			high2BitsMaxBit1 = (byte) ( curByte_1 & ~0x7F );

			/* 将 byte 的获取 从8 bit 计算 转 6 bit 数字代码 */
			if ( 0 == high2BitsMaxBit1 ) { // 若是0代表最高位没有置位;
				high6Bits1 = high6BitsToMove;
			} else {
				high2BitsToMove1 = (byte) ( curByte_1 >> 2 );
				high2BitsMove1 = (byte) ( high2BitsToMove1 ^ 0xC0 );
				high6Bits1 = high2BitsMove1;
			}

			/* 将 byte 的获取 从8 bit 转换 6 bit 编码 */
			bitsArray[ groupOutputIndex++ ] = encodeTable[ high6Bits1 ];
			bitsArray[ groupOutputIndex++ ] = encodeTable[ ( low2Bits1 << 4 ) ];
			bitsArray[ groupOutputIndex++ ] = '=';
			bitsArray[ groupOutputIndex++ ] = '=';

		} else if ( encodeLen % 24 == 16 ) { // 若最后一组为 16 bit, 后面补一个 '='
			// Two leftover bytes give three characters, and the last holds byte 2's low 4 bits
			// shifted left over two zero bits.
			curByte_1 = data[ inputIndex ];
			curByte_2 = data[ inputIndex + 1 ];

			low4Bits2 = (byte) ( curByte_2 & 0x0F );
			low2Bits1 = (byte) ( curByte_1 & 0x03 );

			high6BitsToMove = (byte) ( curByte_1 >> 2 );
			high2BitsMaxBit1 = (byte) ( curByte_1 & ~0x7F );
			high4BitsMaxBit1 = (byte) ( curByte_2 & ~0x7F );

			/* 将 byte 的获取 从8 bit 计算 转 6 bit 数字代码 */
			if ( 0 == high2BitsMaxBit1 ) { // 若是0代表最高位没有置位;
				high6Bits1 = high6BitsToMove;
			} else {
				high2BitsToMove1 = (byte) ( curByte_1 >> 2 );
				high2BitsMove1 = (byte) ( high2BitsToMove1 ^ 0xC0 );
				high6Bits1 = high2BitsMove1;
			}

			if ( 0 == high4BitsMaxBit1 ) { // 若是0代表最高位没有置位;
				high4BitsMove1 = (byte) ( curByte_2 >> 4 );
			} else {
				high4BitsToMove1 = (byte) ( curByte_2 >> 4 );
				high4BitsMove1 = (byte) ( high4BitsToMove1 ^ 0xF0 );
			}

			/* 将 byte 的获取 从8 bit 转换 6 bit 编码 */
			bitsArray[ groupOutputIndex++ ] = encodeTable[ high6Bits1 ];
			bitsArray[ groupOutputIndex++ ] = encodeTable[ ( ( low2Bits1 << 4 ) | high4BitsMove1 ) ];
			bitsArray[ groupOutputIndex++ ] = encodeTable[ ( low4Bits2 << 2 ) ];
			bitsArray[ groupOutputIndex++ ] = '=';
		}

		return new String( bitsArray );
	}

	public static byte[] decode( String encodeData ) {
		if ( encodeData == null )
			return null;

		char[] data = encodeData.toCharArray();

		// 去除空白后的有效字符数
		int len = Base64Codec.stripWhitespace( data );

		if ( len % 4 != 0 ) {
			return null;// should be divisible by four
		}

		// 4 字符一组的组数
		int numberCanDecode = len / 4;

		if ( numberCanDecode == 0 )
			return new byte[ 0 ]; // empty array

		// Sized for full groups. When the last group is padded, a shorter array is built and the
		// filled prefix is copied into it.
		byte[] decodedData = new byte[ numberCanDecode * 3 ];

		char curchar_1;
		char curchar_2;
		char curchar_3;
		char curchar_4;

		byte curbyte_1;
		byte curbyte_2;
		byte curbyte_3;
		byte curbyte_4;

		byte low2Bits3 = 0;

		int groupDecodeIndex = 0;
		int dataIndex = 0;

		byte high4Bits1 = 0;

		// Every group except the last must be four alphabet characters. '=' fails isBase64Char, so
		// padding before the final group returns null.
		for ( ; groupDecodeIndex < ( numberCanDecode - 1 ); groupDecodeIndex++ ) {
			if ( !isBase64Char( curchar_1 = data[ dataIndex++ ] )
					|| !isBase64Char( curchar_2 = data[ dataIndex++ ] )
					|| !isBase64Char( curchar_3 = data[ dataIndex++ ] )
					|| !isBase64Char( curchar_4 = data[ dataIndex++ ] ) )
				return null;// if found "no data" just return null

			curbyte_1 = decodeTable[ curchar_1 ];
			curbyte_2 = decodeTable[ curchar_2 ];
			curbyte_3 = decodeTable[ curchar_3 ];
			curbyte_4 = decodeTable[ curchar_4 ];

			// Table values are 0..63 and never negative, so >> needs no mask. The byte casts drop
			// everything above bit 7, as in curbyte_3 << 6.
			decodedData[ groupDecodeIndex * 3 ] = (byte) ( ( curbyte_1 << 2 ) | ( curbyte_2 >> 4 ) );
			decodedData[ groupDecodeIndex * 3 + 1 ] = (byte) ( ( ( curbyte_2 & 0xf ) << 4 ) | ( ( curbyte_3 >> 2 ) & 0xf ) );
			decodedData[ groupDecodeIndex * 3 + 2 ] = (byte) ( curbyte_3 << 6 | curbyte_4 );
		}

		if ( !isBase64Char( curchar_1 = data[ dataIndex++ ] ) // 最后一组单独处理, 可能带有补码
				|| !isBase64Char( curchar_2 = data[ dataIndex++ ] ) ) {
			return null;// if found "no data" just return null
		}

		curbyte_1 = decodeTable[ curchar_1 ]; // 代表有12bit的数据
		curbyte_2 = decodeTable[ curchar_2 ];

		curchar_3 = data[ dataIndex++ ];
		curchar_4 = data[ dataIndex++ ];

		if ( isBase64Char( curchar_3 ) && isBase64Char( curchar_4 ) ) {
			curbyte_3 = decodeTable[ curchar_3 ];
			curbyte_4 = decodeTable[ curchar_4 ];

			decodedData[ groupDecodeIndex * 3 ] = (byte) ( ( curbyte_1 << 2 ) | ( curbyte_2 >> 4 ) );
			decodedData[ groupDecodeIndex * 3 + 1 ] = (byte) ( ( ( curbyte_2 & 0xf ) << 4 ) | ( ( curbyte_3 >> 2 ) & 0xf ) );
			decodedData[ groupDecodeIndex * 3 + 2 ] = (byte) ( curbyte_3 << 6 | curbyte_4 );
			return decodedData;
		} else if ( isPadding( curchar_3 ) && isPadding( curchar_4 ) ) { // 最后两位都为补码

			// With "xx==" only 8 bits carry data, so the low 4 bits of the second value must be
			// zero. Example: "TQ==" gives 19 and 16, 16 & 0x0F is 0, and the byte is 19<<2 | 16>>4
			// = 77 (0x4D).
			high4Bits1 = (byte) ( 0x0F & curbyte_2 );
			if ( 0 != ( high4Bits1 ) ) {
				return null;
			}

			int newLen = ( groupDecodeIndex * 3 ) + 1;
			byte[] newDecodedData = new byte[ newLen ];
			System.arraycopy( decodedData, 0, newDecodedData, 0, groupDecodeIndex * 3 );

			newDecodedData[ groupDecodeIndex * 3 ] = (byte) ( ( curbyte_1 << 2 ) | ( curbyte_2 >> 4 ) );

			return newDecodedData;
		} else if ( !isPadding( curchar_3 ) && isPadding( curchar_4 ) ) { // 最后一位为补码

			if ( !isBase64Char( curchar_3 ) ) {
				return null;
			}

			curbyte_3 = decodeTable[ curchar_3 ];

			// With "xxx=" 16 bits carry data, so the low 2 bits of the third value must be zero.
			low2Bits3 = (byte) ( 0x03 & curbyte_3 );
			if ( 0 != ( low2Bits3 ) ) {
				return null;
			}

			int newlen = ( groupDecodeIndex * 3 ) + 2;
			byte[] newDecodedData = new byte[ newlen ];

			System.arraycopy( decodedData, 0, newDecodedData, 0, groupDecodeIndex * 3 );

			newDecodedData[ groupDecodeIndex * 3 ] = (byte) ( ( curbyte_1 << 2 ) | ( curbyte_2 >> 4 ) );
			newDecodedData[ groupDecodeIndex * 3 + 1 ] = (byte) ( ( ( curbyte_2 & 0xf ) << 4 ) | ( ( curbyte_3 >> 2 ) & 0xf ) );
			return newDecodedData;
		}
		// Any other ending is rejected, such as '=' followed by a letter.
		return null;
	}
}
