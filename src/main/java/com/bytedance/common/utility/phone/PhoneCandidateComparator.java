/*
 * Orders PhoneCandidate objects by their number string and places null candidates after non-null
 * ones.
 */
package com.bytedance.common.utility.phone;

import com.bytedance.common.utility.phone.PhoneNumberUtils.PhoneCandidate;

import java.util.Comparator;

class PhoneCandidateComparator implements Comparator<PhoneCandidate>
{
	@Override
	public int compare(PhoneNumberUtils.PhoneCandidate first, PhoneNumberUtils.PhoneCandidate second)
	{
		return compareCandidates(first, second);
	}

	/**
	 * Numbers compare lexicographically, so "10" sorts before "9"; a null number field inside a
	 * non-null candidate throws NullPointerException.
	 */
	public int compareCandidates(PhoneCandidate first, PhoneCandidate second)
	{
		if (first != null)
		{
			if (second != null)
				return first.number.compareTo(second.number);
			return -1;
		}
		return 1;
	}
}
