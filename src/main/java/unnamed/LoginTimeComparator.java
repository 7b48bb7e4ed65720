/*
 * Orders AccountInfo entries by login timestamp, newest first, for LoginHistoryDao.queryAll.
 */
package unnamed;

import java.util.Comparator;

class LoginTimeComparator implements Comparator {
    final LoginHistoryDao    owner;

    LoginTimeComparator(LoginHistoryDao owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        AccountInfo login1 = (AccountInfo) obj1;
        AccountInfo login2 = (AccountInfo) obj2;
        return compareByTime(login1, login2);
    }

    public int compareByTime(AccountInfo info1, AccountInfo info2) {
        // Compares the long difference and maps it to 1, -1 or 0 instead of casting it to int;
        // with info1 at 200 and info2 at 100 the result is -1, so info1 sorts first.
        return info2.getTimestamp() - info1.getTimestamp() > 0L ?
                1 :
                info2.getTimestamp() - info1.getTimestamp() < 0L ? -1 : 0;
    }
}
