/*
 * Signs a merchant's fields: each paragraph goes through String.valueOf, they are joined with '&',
 * and the HMAC-SHA1 of that text under the merchant key is returned in Base64.
 */
package com.dalrorio.pay;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Merchant signature: HmacSHA1 over the paragraphs joined with '&', keyed by the merchant key, in
 * Base64.
 */
public class SignUtil {

	public  static  String  signParams( String mchKey, Object... paragraphs ){
		
		// So ("a", 7) signs "a&7", the same as the single paragraph "a&7"; a null paragraph
		// becomes "null".
		String text = Arrays.stream( paragraphs ).map( String::valueOf ).collect( Collectors.joining( "&" ) );
		try {
			Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( mchKey.getBytes( StandardCharsets.UTF_8 ), "HmacSHA1" ) );
			return Base64Codec.encode( mac.doFinal( text.getBytes( StandardCharsets.UTF_8 ) ) );
		}
		catch (GeneralSecurityException e) {
			// Unchecked, so callers need no throws clause.
			throw new IllegalStateException( e );
		}
	}
}
