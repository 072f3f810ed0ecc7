/*
 * Accepts a non-null address of word, dot, plus or minus characters, then @, and a domain ending
 * in two or more letters.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

import java.util.regex.Pattern;

public class EmailValidator {
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validate(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
