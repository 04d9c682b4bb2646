/*
 * Gets the device's own phone number from TelephonyManager and returns it as a SHA-256 hex digest,
 * or "" when no number is usable. getPhoneNumber supplies one pattern: an 11-digit number starting
 * with 1, with an optional +86 prefix. matchPhoneNumber reduces the raw text to '+' and digits,
 * then applies the first pattern that matches the whole string. The matched digits are hashed
 * through DigestUtils. The comparator orders PhoneCandidate values by their number.
 */
package com.bytedance.common.utility.phone;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtils
{
	private static Comparator<PhoneCandidate> comparator = new PhoneCandidateComparator();

	/**
	 * Matches every character except '+' and digits, so spaces, dashes and brackets are removed
	 * before the patterns are tried.
	 */
	private static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^+0-9]");

	public static class PhoneCandidate
	{
		public String number;

		public List<String> aliases = new ArrayList();
	}

	public static String getPhoneNumber(TelephonyManager telephonyManager)
	{
		String line1Number = telephonyManager.getLine1Number();
		if (!TextUtils.isEmpty(line1Number))
		{
			List<Pair<Pattern, String>> replacePatterns = new ArrayList();
			// Group 2 keeps the 11 digits: "+86 139-1234-5678" is cleaned to "+8613912345678" and
			// becomes "13912345678".
			replacePatterns.add(Pair.create(Pattern.compile("^(\\+86)?(1\\d{10})$"), "$2"));
			String number = matchPhoneNumber(line1Number, replacePatterns);
			if (TextUtils.isEmpty(number))
				return "";
			// Hashes the matched 11 digits, so separators or a +86 prefix give the same digest.
			return DigestUtils.sha256(number);
		}
		return "";
	}

	private static String matchPhoneNumber(String rawNumber, List<Pair<Pattern, String>> replacePatterns)
	{
		if (replacePatterns == null || replacePatterns.size() == 0 || StringUtils.isEmpty(rawNumber))
		{
			return null;
		}
		String digits = NON_DIGIT_PATTERN.matcher(rawNumber).replaceAll("");
		Iterator<Pair<Pattern, String>> iterator = replacePatterns.iterator();
		Pair<Pattern, String> replacePattern;
		Matcher matcher;
		// Patterns are tried in list order, and matches() requires the whole string to fit. The
		// first pattern that fits supplies the replacement, and running out of patterns returns
		// null.
		do
		{
			if (!iterator.hasNext())
			{
				return null;
			}
			replacePattern = iterator.next();
			matcher = replacePattern.first.matcher(digits);
		}while (!matcher.matches());
		return matcher.replaceAll(replacePattern.second);
	}
}
