package com.zalrinex.sdk.s.app.login.adapter;

import android.view.View;

import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;

/**
 * Removes the clicked account from the stored users and from the list
 */

class AccountAdapter$1
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        (new UserInfoStore(AccountAdapter.getContext(adapter))).removeUser(AccountAdapter.getContext(adapter), ((UserInfo)AccountAdapter.getAccounts(adapter).get(index)).getUserName());
        AccountAdapter.getAccounts(adapter).remove(index);
        adapter.notifyDataSetChanged();
    }

    final AccountAdapter adapter;
    final int index;

    AccountAdapter$1(AccountAdapter accountAdapter, int i)
    {
        adapter = accountAdapter;
        index = i;
    }
}
