// Stand-in for Amazon In-App Purchasing v1: the period of a subscription receipt.
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {
    private final Date mStartDate;
    private final Date mEndDate;

    SubscriptionPeriod(Date startDate, Date endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }
}
