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
	 * Matches every character other than '+' and the digits.
	 */
	private static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^+0-9]");

	public static class PhoneCandidate
	{
		public String number;

		public List<String> aliases = new ArrayList();
	}

	/**
	 * Returns "" unless the line-1 number, once stripped to digits and '+', is an optional +86
	 * followed by 1 and ten more digits.
	 */
	public static String getPhoneNumber(TelephonyManager telephonyManager)
	{
		String tmp = telephonyManager.getLine1Number();
		if (!TextUtils.isEmpty(tmp))
		{
			List<Pair<Pattern, String>> replacePatterns = new ArrayList();
			replacePatterns.add(Pair.create(Pattern.compile("^(\\+86)?(1\\d{10})$"), "$2"));
			String number = matchPhoneNumber(tmp, replacePatterns);
			if (TextUtils.isEmpty(number))
				return "";
			// Hashes the matched 11 digits, so separators or a +86 prefix give the same digest.
			return DigestUtils.sha256(number);
		}
		return "";
	}

	/**
	 * Returns the replacement from the first pattern that matches the whole stripped string.
	 * Returns null when no pattern matches, the list is empty, or the input is empty.
	 */
	private static String matchPhoneNumber(String paramString, List<Pair<Pattern, String>> replacePatterns)
	{
		if (replacePatterns == null || replacePatterns.size() == 0 || StringUtils.isEmpty(paramString))
		{
			return null;
		}
		String tmp = NON_DIGIT_PATTERN.matcher(paramString).replaceAll("");
		Iterator<Pair<Pattern, String>> iterator = replacePatterns.iterator();
		Pair<Pattern, String> tmp2;
		Matcher matcher;
		do
		{
			if (!iterator.hasNext())
			{
				return null;
			}
			tmp2 = iterator.next();
			matcher = tmp2.first.matcher(tmp);
		}while (!matcher.matches());
		return matcher.replaceAll(tmp2.second);
	}
}
