/*
 * Collects the device accounts whose names match Android's email address pattern, keeping account
 * order and only the first copy of each address. getAccountEmailArray copies that list into an
 * array, and isAccountEmail checks one address against it. Every method wraps its work in
 * AuthLogger start and end calls.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AccountEmails {
    public static ArrayList<String> getAccountEmails(Context context) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        ArrayList<String> emails = new ArrayList<String>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        AccountManager manager = AccountManager.get(context);
        Account[] accountList = manager.getAccounts();

        for (Account account : accountList) {
            // Account names that are not shaped like an email address are skipped.
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                // Accounts of different types can share one name, so this check keeps only one
                // entry per address.
                if (!containsString(emails, possibleEmail))
                    emails.add(possibleEmail);
            }
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return emails;
    }

    private static boolean containsString(ArrayList<String> emails, String email) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        boolean resultString = false;
        for (int i = 0; i < emails.size(); i++) {
            if (email.equals(emails.get(i))) {
                resultString = true;
                break;
            }
        }
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return resultString;
    }

    public static String[] getAccountEmailArray(Context context) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        ArrayList<String> list = getAccountEmails(context);
        String[] s = new String[list.size()];
        s = list.toArray(s);
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return s;
    }

    public static boolean isAccountEmail(Context context, String email) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        AuthLogger.logMessage(AuthLogger.currentMethodName(), "email : %s", email);
        boolean isInclude = false;
        // An empty address returns false without reading accounts, and a null address throws here.
        if (!email.equals("")) {
            String[] list = getAccountEmailArray(context);
            if (list.length > 0) {
                // The match is exact and case-sensitive, and the loop keeps scanning after a hit.
                for(int i=0; i<list.length; i++)
                    if (email.equals(list[i]))
                        isInclude = true;
            }
        }

        AuthLogger.logMessage(AuthLogger.currentMethodName(), "includeEmail : %b", isInclude);
        AuthLogger.logEnd(AuthLogger.currentMethodName());
        return isInclude;
    }

}
