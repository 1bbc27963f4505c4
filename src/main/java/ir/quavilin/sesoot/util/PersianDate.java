/*
 * Converts a java.util.Date into a Persian-calendar year, month and day using arithmetic on the
 * Gregorian day of the year, and fills in month and weekday name strings. The constructor builds a
 * throwaway inner Converter whose only effect is to write the outer instance's public fields, so
 * they are set once the constructor returns. getToday applies this to the current date and joins
 * the three numbers with slashes.
 */
package ir.quavilin.sesoot.util;

import java.util.Date;

public class PersianDate {

    /**
     * These are written once by the constructor. Changing them later does not update monthName or
     * weekDayName.
     */
    public int year;
    public int month;
    public int day;
    public String monthName = "";
    public String weekDayName = "";

    public PersianDate(Date today) {
        new Converter(today);
    }

    public static String getToday() {
        PersianDate date = new PersianDate(new Date());
        // For example, 21 March 2017 yields "1396/1/1". Months and days are not zero-padded.
        return "" + date.year + "/" + date.month + "/" + date.day;
    }

    /**
     * A non-static inner class, so convert can assign the enclosing PersianDate's fields directly.
     */
    private class Converter {

        public Converter(Date todayDate) {
            convert(todayDate);
        }

        private void convert(Date todayDate) {
            // The deprecated Date getters read the date in the default time zone, so the result
            // follows the device's local day.
            int gyear = todayDate.getYear()+1900;  /* calculate gregorian year (as (yyyy) format) */
            int gm = todayDate.getMonth()+1;            /* calculate host's month (in 1 - 12) */
            int gday = todayDate.getDate();             /* calculate today's day (in 1 - 31) */
            int gdayofweek = todayDate.getDay();        /* get today's day of week (in 0 - 6, Sunday is 0) gregorian calendar */
            int gdayofyear = 0;                     /* to store what day of gregorian year today is? */
            /* local variables */
            int[] g_d_m = new int[12];
            int[] g_d_m_leap = new int[12];

            // Each entry holds the days before that month, so entry 2 (March) is 31 + 28 = 59. The
            // leap table is one higher from March on.
            g_d_m[0] = 0;
            g_d_m[1] = 31;
            g_d_m[2] = 59;
            g_d_m[3] = 90;
            g_d_m[4] = 120;
            g_d_m[5] = 151;
            g_d_m[6] = 181;
            g_d_m[7] = 212;
            g_d_m[8] = 243;
            g_d_m[9] = 273;
            g_d_m[10] = 304;
            g_d_m[11] = 334;
            g_d_m_leap[0] = 0;
            g_d_m_leap[1] = 31;
            g_d_m_leap[2] = 60;
            g_d_m_leap[3] = 91;
            g_d_m_leap[4] = 121;
            g_d_m_leap[5] = 152;
            g_d_m_leap[6] = 182;
            g_d_m_leap[7] = 213;
            g_d_m_leap[8] = 244;
            g_d_m_leap[9] = 274;
            g_d_m_leap[10] = 305;
            g_d_m_leap[11] = 335;

            /* ------- What day of gregorian year is today? ---------*/
            if (gyear % 4 != 0) /* if year is not leap - 365 */
            {
                // A year divisible by 4 takes the leap table. For example, 21 March 2017 gives
                // g_d_m[2] + 21 = 80.
                gdayofyear = g_d_m[gm - 1] + gday;
            } else /* if year is leap - 366 */
            {
                gdayofyear = g_d_m_leap[gm - 1] + gday;
            }
/*--------finding persian year --------*/
            int compensate = ((gyear > 1996) ? (gyear % 4 == 1 ? 11 : 10) : 10);
            // In a common year, day 79 (20 March) is the last day before the new year in this
            // arithmetic. Later days count from the new year, and earlier ones fall in months 10
            // to 12 of the previous year.
            if (gyear % 4 != 0) // if year is not leap
            {
                if (gdayofyear > 79) /*check are we in the same year or not */
                {
                    gdayofyear -= 79; /* for calculated day in this year, what day of persian year we are? */
                    // The first 186 days form six months of 31 days. For example, 80 − 79 = 1 and
                    // 1 % 31 = 1, giving month 1, day 1 and year 2017 − 621 = 1396.
                    if (gdayofyear <= 186) {
                        // A remainder of 0 marks a month's last day, so 31 gives month 1, day 31
                        // rather than month 2, day 0.
                        switch (gdayofyear % 31) {
                            case 0:
                                month = gdayofyear / 31;
                                day = 31;
                                break;
                            default:
                                month = (gdayofyear / 31) + 1;
                                day = (gdayofyear % 31);
                                break;
                        }
                        year = gyear - 621;
                    } else {
                        // The remaining days fill 30-day months starting at month 7. For example,
                        // 200 becomes 14, giving month 7, day 14, while 216 becomes 30 and takes
                        // the remainder-0 case: month 7, day 30.
                        gdayofyear -= 186;
                        switch (gdayofyear % 30) {
                            case 0:
                                month = (gdayofyear / 30) + 6;
                                day = 30;
                                break;
                            default:
                                month = (gdayofyear / 30) + 7;
                                day = (gdayofyear % 30);
                                break;
                        }
                        year = gyear - 621;
                    }
                } else {
                    // compensate is 11 when gyear is after 1996 and gyear % 4 == 1, and 10
                    // otherwise. For example, 1 January 2017 gives 1 + 11 = 12, which is month 10,
                    // day 12 of 1395, and 1 January 2018 gives 11.
                    gdayofyear += compensate; /* for calculated day in this year, what day of persian year we are? */
                    switch (gdayofyear % 30) {
                        case 0:
                            month = (gdayofyear / 30) + 9;
                            day = 30;
                            break;
                        default:
                            month = (gdayofyear / 30) + 10;
                            day = (gdayofyear % 30);
                            break;
                    }
                    year = gyear - 622;
                }
            } else /* if year is leap */ {
                int offset;
                // In leap years the boundary is day 79 from 1996 on and day 80 before it. For
                // example, 20 March 2016 is 60 + 20 = 80, which is past 79 and becomes month 1,
                // day 1 of 2016 − 621 = 1395.
                if (gyear >= 1996) {
                    offset = 79;
                } else {
                    offset = 80;
                }
                if (gdayofyear > offset) {
                    gdayofyear -= offset;
                    if (gdayofyear <= 186) {
                        switch (gdayofyear % 31) {
                            case 0:
                                month = gdayofyear / 31;
                                day = 31;
                                break;
                            default:
                                month = (gdayofyear / 31) + 1;
                                day = (gdayofyear % 31);
                                break;
                        }
                        year = gyear - 621;
                    } else {
                        gdayofyear -= 186;
                        switch (gdayofyear % 30) {
                            case 0:
                                month = (gdayofyear / 30) + 6;
                                day = 30;
                                break;
                            default:
                                month = (gdayofyear / 30) + 7;
                                day = (gdayofyear % 30);
                                break;
                        }
                        year = gyear - 621;
                    }
                } else {
                    // Before the boundary in a leap year, a fixed 10 is added instead of
                    // compensate, so 1 January 2016 becomes month 10, day 11.
                    gdayofyear += 10;
                    switch (gdayofyear % 30) {
                        case 0:
                            month = (gdayofyear / 30) + 9;
                            day = 30;
                            break;
                        default:
                            month = (gdayofyear / 30) + 10;
                            day = (gdayofyear % 30);
                            break;
                    }
                    year = gyear - 622;
                }
            }

            // Every branch above leaves month between 1 and 12, so one of these cases always
            // assigns a name string.
            switch (month) {
                case 1:
                    monthName = "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646";
                break;
                case 2:
                    monthName = "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a";
                    break;

                case 3:
                    monthName = "\u062e\u0631\u062f\u0627\u062f";
                    break;

                case 4:
                    monthName = "\u062a\u06cc\u0631";
                    break;

                case 5:
                    monthName = "\u0645\u0631\u062f\u0627\u062f";
                    break;

                case 6:
                    monthName = "\u0634\u0647\u0631\u06cc\u0648\u0631";
                    break;

                case 7:
                    monthName = "\u0645\u0647\u0631";
                    break;

                case 8:
                    monthName = "\u0622\u0628\u0627\u0646";
                    break;

                case 9:
                    monthName = "\u0622\u0630\u0631";
                    break;

                case 10:
                    monthName = "\u062f\u06cc";
                    break;

                case 11:
                    monthName = "\u0628\u0647\u0645\u0646";
                    break;

                case 12:
                    monthName = "\u0627\u0633\u0641\u0646\u062f";
                    break;
            }

            // gdayofweek comes from Date.getDay, so each value from 0 to 6 picks its own weekday
            // name string.
            switch (gdayofweek) {
                case 0:
                    weekDayName = "\u06cc\u06a9\u0634\u0646\u0628\u0647";
                    break;

                case 1:
                    weekDayName = "\u062f\u0648\u0634\u0646\u0628\u0647";
                    break;

                case 2:
                    weekDayName = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                    break;

                case 3:
                    weekDayName = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                    break;

                case 4:
                    weekDayName = "\u067e\u0646\u062c \u0634\u0646\u0628\u0647";
                    break;

                case 5:
                    weekDayName = "\u062c\u0645\u0639\u0647";
                    break;

                case 6:
                    weekDayName = "\u0634\u0646\u0628\u0647";
                    break;
            }
        }

    }
}
