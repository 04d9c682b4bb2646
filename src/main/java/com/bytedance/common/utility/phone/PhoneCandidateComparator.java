package com.bytedance.common.utility.phone;

import com.bytedance.common.utility.phone.PhoneNumberUtils.PhoneCandidate;

import java.util.Comparator;

class PhoneCandidateComparator implements Comparator<PhoneCandidate>
{
	@Override
	public int compare(PhoneNumberUtils.PhoneCandidate paramPhoneCandidate1, PhoneNumberUtils.PhoneCandidate paramPhoneCandidate2)
	{
		return compareCandidates(paramPhoneCandidate1, paramPhoneCandidate2);
	}

	/**
	 * Orders candidates by number, with a null candidate after a non-null one. When both
	 * candidates are non-null, both numbers must be non-null.
	 */
	public int compareCandidates(PhoneCandidate paramPhoneCandidate1, PhoneCandidate paramPhoneCandidate2)
	{
		if (paramPhoneCandidate1 != null)
		{
			if (paramPhoneCandidate2 != null)
				return paramPhoneCandidate1.number.compareTo(paramPhoneCandidate2.number);
			return -1;
		}
		return 1;
	}
}
