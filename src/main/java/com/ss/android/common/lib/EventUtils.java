/*
 * Turns business actions (login, registration, quests, levels, content views, cart, checkout,
 * purchase, payment channel) into named events sent through AppLogNewUtils.onEventV3Bundle. Each
 * method fills a Bundle, omitting null or empty strings, always including int fields even when
 * zero, and writing success flags as "yes" or "no". setQuest, setUpdateLevel and setPurchase also
 * push values to AppLog.setHeaderInfo after sending the event, so later logs carry them.
 */
package com.ss.android.common.lib;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

public class EventUtils {
    /**
     * Sends "log_in" with an optional "method" and "is_success"; for example setLogin("", false)
     * carries only is_success = "no".
     */
    public static void setLogin(String method, boolean success){
        // The boolean becomes 0 or 1 and then "yes" or "no"; the int has no other use.
        int is_success = success?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(method)) {
            params.putString("method", method);
        }
        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("log_in",params);
    }

    /**
     * Same shape as setLogin, but under the event name "register".
     */
    public static void setRegister(String method, boolean success) {

        int is_success = success?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(method)) {
            params.putString("method", method);
        }
        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("register", params);
    }

    /**
     * Reports "access_account"; the optional key here is "account_type", not "method".
     */
    public static void setAccessAcount(String account_type, boolean success) {
        int is_success = success ? 1 : 0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(account_type)) {
            params.putString("account_type", account_type);
        }
        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("access_account",params);
    }

    /**
     * Sends "quest" with optional id, type, name and description.
     */
    public static void setQuest(String quest_id,String quest_type,String quest_name,int quest_no,boolean success,String description) {

        int is_success = success ? 1 : 0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(quest_id)) {
            params.putString("quest_id", quest_id);
        }
        if (!StringUtils.isEmpty(quest_type)) {
            params.putString("quest_type", quest_type);
        }
        if (!StringUtils.isEmpty(quest_name)) {
            params.putString("quest_name", quest_name);
        }

        // quest_no is always put, as an int, so it reaches the JSON as a number while is_success
        // is a string.
        params.putInt("quest_no", quest_no);

        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        if (!StringUtils.isEmpty(description)) {
            params.putString("description",description);
        }

        AppLogNewUtils.onEventV3Bundle("quest",params);

        // The header "is_quested" is set to true whether or not the quest succeeded.
        Map headers = new HashMap();
        headers.put("is_quested", true);
        AppLog.setHeaderInfo(headers);
    }

    public static void setUpdateLevel(int level){
        Bundle params = new Bundle();
        params.putInt("level", level);
        AppLogNewUtils.onEventV3Bundle("update_level",params);

        // The header "level" takes the same number as the event, so headers carry the latest level
        // reported.
        Map headers = new HashMap();
        headers.put("level", level);
        AppLog.setHeaderInfo(headers);
    }

    /**
     * Sends "view_content" with no success flag; all three fields are optional, so an all-empty
     * call sends only the marker key.
     */
    public static void setViewContent(String content_type,String content_name,String content_id) {

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(content_type)) {
            params.putString("content_type", content_type);
        }
        if (!StringUtils.isEmpty(content_name)) {
            params.putString("content_name", content_name);
        }
        if (!StringUtils.isEmpty(content_id)) {
            params.putString("content_id", content_id);
        }

        AppLogNewUtils.onEventV3Bundle("view_content",params);
    }

    /**
     * Sends "add_cart"; content_num is always included, even when 0 or negative.
     */
    public static void setAddCart(String content_type,String content_name,String content_id,int content_num, boolean success) {

        int is_success = success?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(content_type)) {
            params.putString("content_type", content_type);
        }
        if (!StringUtils.isEmpty(content_name)) {
            params.putString("content_name", content_name);
        }
        if (!StringUtils.isEmpty(content_id)) {
            params.putString("content_id", content_id);
        }

        params.putInt("content_num", content_num);
        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("add_cart",params);
    }

    /**
     * Sends "checkout" with two yes/no flags; virtual_currency and currency are each added only
     * when non-empty, independent of is_virtual_currency.
     */
    public static void setCheckout(String content_type,String content_name,String content_id, int content_num, boolean is_virtual_currency, String virtual_currency, String currency, boolean success) {

        int is_success = success?1:0;
        int _is_virtual_currency = is_virtual_currency?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(content_type)) {
            params.putString("content_type", content_type);
        }
        if (!StringUtils.isEmpty(content_name)) {
            params.putString("content_name", content_name);
        }
        if (!StringUtils.isEmpty(content_id)) {
            params.putString("content_id", content_id);
        }

        params.putInt("content_num", content_num);

        params.putString("is_virtual_currency", (_is_virtual_currency == 0) ? "no" : "yes");

        if (!StringUtils.isEmpty(virtual_currency)) {
            params.putString("virtual_currency",virtual_currency);
        }

        if (!StringUtils.isEmpty(currency)) {
            params.putString("currency", currency);
        }

        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("checkout",params);
    }



    /**
     * Sends "purchase", then sets the header "is_paid" to true even when the purchase failed.
     */
    public static void setPurchase(String content_type,String content_name,String content_id,int content_num,
                                   String payment_channel, String currency, boolean success, int currency_amount) {

        int is_success = success?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(content_type)) {
            params.putString("content_type", content_type);
        }
        if (!StringUtils.isEmpty(content_name)) {
            params.putString("content_name", content_name);
        }
        if (!StringUtils.isEmpty(content_id)) {
            params.putString("content_id", content_id);
        }

        params.putInt("content_num",content_num);

        if (!StringUtils.isEmpty(payment_channel)) {
            params.putString("payment_channel", payment_channel);
        }
        if (!StringUtils.isEmpty(currency)) {
            params.putString("currency",currency);
        }

        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        params.putInt("currency_amount", currency_amount);

        AppLogNewUtils.onEventV3Bundle("purchase",params);

        Map headers = new HashMap();
        headers.put("is_paid", true);
        // Only a success adds to the running total: with currency_amount 30 and a current total of
        // 100 the header becomes 130, while a failure sends no total header.
        if(is_success!=0) {
            headers.put("total_currency_amount", currency_amount + AppLog.getCurrentTotalAmount());
        }

        AppLog.setHeaderInfo(headers);
    }

    /**
     * Sends "access_payment_channel" with an optional channel and the success flag.
     */
    public static void setAccessPaymentChannel(String payment_channel,boolean success){
        int is_success = success?1:0;

        Bundle params = new Bundle();
        if (!StringUtils.isEmpty(payment_channel)) {
            params.putString("payment_channel", payment_channel);
        }
        params.putString("is_success", (is_success == 0) ? "no" : "yes");

        AppLogNewUtils.onEventV3Bundle("access_payment_channel",params);
    }
}
