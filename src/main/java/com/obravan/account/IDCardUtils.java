/*
 * Checks a name by its character class, and an 18-character ID number in three ordered stages:
 * format, birth date, then check character. isCorrect reports only the first stage that fails.
 */
package com.obravan.account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 姓名与18位身份证号校验。
 */
public class IDCardUtils {
    private static final int ERROR_FORMAT = 1;
    private static final int ERROR_DATE = 2;
    private static final int ERROR_CHECK = 3;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private final String idno;

    public IDCardUtils(String idno) {
        this.idno = idno;
    }

    /**
     * 2到20个汉字，可含间隔号“·”。
     */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5\\u00b7]{2,20}");
    }

    /**
     * @return 0正确 1长度或字符错误 2出生日期错误 3校验码错误
     */
    public int isCorrect() {
        if(idno == null || !idno.matches("\\d{17}[0-9Xx]")) {
            return ERROR_FORMAT;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            // Characters 7 to 14 parse as yyyyMMdd without leniency, so 20230230 fails; a date
            // later than now also fails.
            Date birthday = format.parse(idno.substring(6, 14));
            if(birthday.after(new Date())) {
                return ERROR_DATE;
            }
        } catch (ParseException e) {
            return ERROR_DATE;
        }

        int sum = 0;
        for(int i = 0; i < 17; i++) {
            // The weights sum to 100, so the total is at most 900.
            sum += (idno.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a sum of 100 gives 100 % 11 = 1, so the 18th character must be CHECK_CHARS[1],
        // '0'; a lowercase x is upper-cased before the comparison.
        if(CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(idno.charAt(17))) {
            return ERROR_CHECK;
        }
        return 0;
    }
}
