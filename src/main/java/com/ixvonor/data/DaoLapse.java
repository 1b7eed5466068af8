/*
 * Decides whether a keyed action may run by keeping one stored record per key, which expires at a
 * time, after a number of calls, or both. handle loads the record for the caller's key and spends
 * one unit of its count. While that record is still live, the caller is rejected; otherwise the
 * record is replaced by the caller's own values and the caller is accepted. The caller is itself a
 * DaoLapse subclass, so its key, until and count are what gets saved, and the date helpers build
 * common until values.
 */
package com.ixvonor.data;

import java.util.Calendar;
import java.util.Date;

public class DaoLapse {

    public static final Date LAPSE_TIME_UNLIMITED = null;

    public static final int LAPSE_COUNT_UNLIMITED = -1;

    /**
     * Adds the offset to the current clock time; for example 3600000 gives one hour from now, and
     * a negative offset gives a past time that isLapsed treats as overdue.
     */
    public static final Date getOffsetBy(long pOffsetInMilliSeconds) {
        return new Date(Calendar.getInstance().getTimeInMillis() + pOffsetInMilliSeconds);
    }

    public static final Date midnight() {

        Calendar lCalendar = Calendar.getInstance();

        // Moves to tomorrow before zeroing the clock fields, so the result is the coming midnight;
        // MILLISECOND is not set and keeps the current value.
        lCalendar.add(Calendar.DATE, 1);
        lCalendar.set(Calendar.HOUR_OF_DAY,0);
        lCalendar.set(Calendar.MINUTE,0);
        lCalendar.set(Calendar.SECOND,0);

        return lCalendar.getTime();
    }

    public static final Date firstDayOfNextMonth() {

        Calendar lCalendar = Calendar.getInstance();

        // Calendar clamps the day when adding a month, e.g. January 31 becomes the end of
        // February, and setting day 1 then gives the first of that month either way.
        lCalendar.add(Calendar.MONTH, 1);
        lCalendar.set(Calendar.DAY_OF_MONTH,1);
        lCalendar.set(Calendar.HOUR_OF_DAY,0);
        lCalendar.set(Calendar.MINUTE,0);
        lCalendar.set(Calendar.SECOND,0);

        return lCalendar.getTime();
    }

    public static final Date eternity() {
        return LAPSE_TIME_UNLIMITED;
    }

    /**
     * Synchronized on the class, so calls to handle in this process run one at a time. Trace with
     * count 3: the first call finds nothing and is accepted; the next two drop the stored count to
     * 2 and 1 and are rejected; the fourth drops it to 0, which isLapsed reports, so the record is
     * replaced and the call is accepted with false.
     */
    public static final synchronized void handle(final DaoSession pDaoSession, final Runnable pRunnable) {

        // Check for existing lapse
        final DaoLapse lExisting = pDaoSession.getDaoLapseDao().load(pRunnable.getKey());

        // If there is an existing lapse
        if (lExisting != null) {

            // Decrement count
            if (lExisting.getCount() != LAPSE_COUNT_UNLIMITED) {
                // Only a positive count is spent, so a record at zero stays at zero and the
                // unlimited marker -1 is never changed.
                if (lExisting.getCount() > 0) {
                    lExisting.setCount(lExisting.getCount() - 1);
                    pDaoSession.getDaoLapseDao().save(lExisting);
                }
            }

            // If the existing Lapse still valid, and this is not an override request
            if (!isLapsed(lExisting) && !pRunnable.isOverrideLapse()) {
                // A live record without override ends the call here, with the decremented count
                // already saved.
                pRunnable.onRejected();
                return;
            }

            // Remove existing lapse
            pDaoSession.runInTx(new java.lang.Runnable() {

                @Override
                public final void run() {
                    pDaoSession.getDaoLapseDao().deleteByKey(lExisting.getKey());
                }
            });
        }

        // Insert new lapse unless it is already lapsed
        if (isLapsed(pRunnable) && !pRunnable.isOverrideLapse()) {
            // A caller whose own values are already lapsed, e.g. count 0 or a past until, is not
            // stored unless it overrides.
            pRunnable.onRejected();
        } else {
            // java.lang.Runnable is spelled out because the nested DaoLapse.Runnable shadows the
            // simple name in this class.
            pDaoSession.runInTx(new java.lang.Runnable() {

                @Override
                public final void run() {
                    pDaoSession.getDaoLapseDao().insert(pRunnable);
                }
            });
            // true only when no record existed for the key before this call.
            pRunnable.onAccepted(lExisting == null);
        }
    }

    /**
     * A null until means no time limit and -1 means no count limit; only a count of exactly 0 is
     * exhausted, so a record with both unlimited never lapses.
     */
    public static final boolean isLapsed(DaoLapse pDaoLapse) {

        // If the until is set, and it has passed the current time
        boolean lOverdue = pDaoLapse.getUntil() != LAPSE_TIME_UNLIMITED && pDaoLapse.getUntil().before(new Date());

        // If the count is set, and it has been exhausted
        boolean lExceeded = pDaoLapse.getCount() != LAPSE_COUNT_UNLIMITED && pDaoLapse.getCount() == 0;

        // Lapsed if either condition holds
        return lOverdue || lExceeded;
    }

    private String key;

    private Date until;

    private int count;

    public DaoLapse(String pKey, int pCount) {
        this(pKey, LAPSE_TIME_UNLIMITED, pCount);
    }

    public DaoLapse(String pKey, Date pUntil) {
        this(pKey, pUntil, LAPSE_COUNT_UNLIMITED);
    }

    public DaoLapse(String pKey, Date pUntil, int pCount) {
        key = pKey;
        until = pUntil;
        count = pCount;
    }

    public DaoLapse() {
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Date getUntil() {
        return this.until;
    }

    public void setUntil(Date until) {
        this.until = until;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static abstract class Runnable extends DaoLapse {

        public Runnable(String pKey, int pCount) {
            super(pKey, pCount);
        }

        public Runnable(String pKey, Date pUntil) {
            super(pKey, pUntil);
        }

        public Runnable(String pKey, Date pUntil, int pCount) {
            super(pKey, pUntil, pCount);
        }

        public abstract void onRejected();

        public abstract void onAccepted(boolean pFirstTimeExecution);

        /**
         * Returning true makes handle accept even over a live record or with already lapsed
         * values.
         */
        public boolean isOverrideLapse() {
            return false;
        }
    }

}
