/*
 * Static helpers that format money, times and masked strings for display, and check email, phone
 * and card input with regular expressions. Money text goes through formatMoneyString to
 * formatMoney. That keeps two decimals and adds thousands grouping only at a magnitude of 1000 or
 * more. The date helpers take epoch milliseconds and format them in the default time zone.
 */
package com.prilania.mfavormerchant.core.common;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {

    /**
     * Both null and zero give 0.00.
     */
    public static String formatMoney(BigDecimal value) {
        String result = "0.00";
        if (value == null)
            return result;
        if (value.doubleValue() == 0) {
            return "0.00";
        } else if (value.doubleValue() < 1000 && value.doubleValue() > -1000) {
            DecimalFormat myformat = new DecimalFormat("###0.00");
            result = myformat.format(value);
        } else {
            // From 1000 up, digits are grouped in threes: 1234567.891 gives 1,234,567.89 and -1000
            // gives -1,000.00.
            DecimalFormat myformat = new DecimalFormat(
                    "###,###,###,###,###.00");
            result = myformat.format(value);
        }
        return result;
    }

    public static String formatMoneyString(String originStr) {
        if (TextUtils.isEmpty(originStr))
            return "0.00";
        // Text that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(originStr);
        return formatMoney(bigDecimal);
    }

    public static String maskMiddle(String string) {

        if (!TextUtils.isEmpty(string)) {
            StringBuffer stringBuffer = new StringBuffer(string);
            // Characters 3 to 6 become ****, so 13812345678 gives 138****5678. The input needs at
            // least three characters; with exactly three, it gives abc****.
            string = stringBuffer.replace(3, 7, "****").toString();
            return string;
        }
        return "";
    }

    /**
     * For example, a time at five past nine local time gives 09:05.
     */
    public static String formatTime(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(time);
    }
    
    public static String formatDateTime(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(time);
    }

    public static String lastFour(String originString) {
        if (!TextUtils.isEmpty(originString)){
            int len = originString.length();
            // A non-empty input needs at least four characters, or len - 4 goes negative and
            // substring throws. For example, 6222021234567890 gives 7890.
            originString = originString.substring(len - 4, len);
            return originString;
        }
        return "";

    }

    public static String formatDateSmart(Long time) {
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");

        String dateTime = formatterDate.format(time);
        String today = formatterDate.format(System.currentTimeMillis());

        // Full yyyy-MM-dd strings are compared, so the same day in another year is not today. A
        // match gives 今天 plus HH:mm; anything else gives the date alone.
        return dateTime.equals(today) ? "今天 " + formatterTime.format(time)
                : dateTime;
    }

    public static boolean isEmail(String text) {
        boolean flag = false;
        try {
            // The address must start with a letter or digit. The domain must end in a dot followed
            // by two or more letters.
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z]++)+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(text);
            flag = matcher.matches();
        } catch (Exception e) {
            // Null text makes matcher throw, which lands here and yields false.
            flag = false;
        }
        return flag;
    }

    public static boolean isPhoneNumber(String text) {
        Pattern pattern;
        Matcher matcher;
        boolean res = false;
        try {
            // matches() must cover the whole string. 11-digit mobiles start 13x, 150-153, 155-159,
            // 180 or 185-189; landlines are 0XX-8 digits or 0XXX-7 digits. So 13812345678 and
            // 010-12345678 pass, 14712345678 fails.
            String PHONE_NUMBER_REGEX = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
            pattern = Pattern.compile(PHONE_NUMBER_REGEX);
            matcher = pattern.matcher(text);
            res = matcher.matches();
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    public static boolean isBankCard(String card) {
        // Digits only and 15 to 19 long. The empty string passes the pattern but fails the length
        // check. Null throws, since nothing is caught here.
        return Pattern.compile("[0-9]*").matcher(card).matches()
                && card.length() >= 15 && card.length() <= 19;
    }

}
