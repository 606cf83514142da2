/*
 * Keeps a newest-first text log of at most 200 entries, each at most 200 characters long, through
 * a lazily created singleton. The singleton's list is the very LinkedList held by
 * InternalStorage.history. add inserts at the front, trims the tail and saves the whole list
 * through InternalStorage. joinEntries renders the list for display with a blank line between
 * entries.
 */
package app.account;

import app.accounts.InternalStorage;
import app.log.AppUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;

public final class SignIdHistory {
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance();
    public static SignIdHistory instance;
    public LinkedList entries;

    /**
     * On first use, trims the loaded history to 200 entries by dropping the oldest entries from
     * the end.
     */
    public static SignIdHistory getInstance() {
        if (SignIdHistory.instance == null) {
            SignIdHistory newInstance = new SignIdHistory();
            newInstance.entries = InternalStorage.getInstance().history;
            while (newInstance.entries.size() > 200) {
                newInstance.entries.remove(newInstance.entries.size() - 1);
            }

            SignIdHistory.instance = newInstance;
        }

        return SignIdHistory.instance;
    }

    public final void add(String entry) {
        // A 250-character entry is cut to its first 200 characters before insertion.
        if (entry.length() > 200) {
            entry = entry.substring(0, 200);
        }

        LinkedList arrayList = this.entries;
        arrayList.add(0, entry);
        while (arrayList.size() > 200) {
            arrayList.remove(arrayList.size() - 1);
        }

        InternalStorage.getInstance().saveHistory(arrayList);
    }

    public static String formatDate(Date date) {
        if (date != null) {
            return dateFormat.format(date);
        }
        AppUtils.logWarning("BelvoLixIDHistory", "stringFromDate date is null");
        // A null date gives an empty string and logs a warning.
        return "";
    }

    public final String joinEntries() {
        StringBuilder b = new StringBuilder();
        for (String entry : (LinkedList<String>) this.entries) {
            // Entries are truncated again here, so stored entries longer than 200 characters also
            // print cut.
            if (entry.length() > 200) {
                entry = entry.substring(0, 200);
            }

            b.append(entry);
            b.append("\n\n");
        }

        return b.toString();
    }
}
