/*
 * Backs the saved-account drop-down: each row shows a UserInfo's visitor name and a delete button.
 * Clicking delete removes that account both from UserInfoStore and from the list the adapter was
 * given, then refreshes the rows. Layouts and view ids are looked up by name through CommonUtil
 * for every row.
 */
package com.zalrinex.sdk.s.app.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrinex.sdk.framework.userinfo.UserInfo;
import com.zalrinex.sdk.framework.userinfo.UserInfoStore;
import com.zalrinex.sdk.framework.utils.CommonUtil;

import java.util.List;

/**
 * 已保存账号下拉列表，每行显示账号名和删除按钮
 */
public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> accounts;

    public AccountAdapter(Context context, List<UserInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled one is given. A reused row keeps its old text and
        // listener until both are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    CommonUtil.getResourcesID("maya_login_account_item", "layout", context), parent, false);
        }
        TextView name = (TextView) convertView.findViewById(
                CommonUtil.getResourcesID("maya_account_item_name", "id", context));
        name.setText(accounts.get(position).getVisitorName());
        convertView.findViewById(CommonUtil.getResourcesID("maya_account_item_delete", "id", context))
                .setOnClickListener(new DeleteClickListener(this, position));
        return convertView;
    }

    /**
     * Removes the clicked account from the stored users and from the list
     */
    private static class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            (new UserInfoStore(adapter.context)).removeUser(adapter.context, adapter.accounts.get(index).getUserName());
            // Removing shifts every later account up by one. notifyDataSetChanged redraws the
            // rows, and getView then gives each delete button its new position.
            adapter.accounts.remove(index);
            adapter.notifyDataSetChanged();
        }

        final AccountAdapter adapter;
        final int index;

        DeleteClickListener(AccountAdapter accountAdapter, int position) {
            adapter = accountAdapter;
            index = position;
        }
    }
}
