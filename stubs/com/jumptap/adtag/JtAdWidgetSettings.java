// Stand-in for the Jumptap SDK: the settings of an ad widget.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
    String publisherId;
    String spotId;
    String applicationId;
    int refreshPeriod;

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }
}
