package net.cyvenor.sdk;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

/**
 * One offer (an advertised app), from a list line or the detail call. It fills a row of the list
 * (layout cyvenor_row) and the detail screen (layout cyvenor_detail), whose views are found by
 * name: cyvenorName, cyvenorPoints, cyvenorSummary, and on the detail screen also cyvenorPrice
 * and cyvenorCondition.
 */
public class DaoApp implements Serializable {

	/**
	 * Changing this stops instances serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String appId;
	private int appNo;
	private String appName;
	private String packageName;
	private String price = "";
	private String img;
	private String icon;
	private String summary;
	private String outcomeCondition;
	private String intro;
	private String socialMsg;
	private String limitTime;
	private String remainSec;
	private String catchCopy;
	private String androidUrl;
	private String dlurl;
	private String appVersion;
	private String iphoneUrl;
	private String rewardCurrency;
	private String rewardNotify;
	private String rewardSkin;
	private int point;
	private int displayOrder;
	private int rewardPoint;
	private int rewardRate;
	private int dlcount;
	private int maxcount;
	private int appType;
	private int sdkFlag;

	/**
	 * The market URL of the app: its Android URL, else its download URL, else null.
	 */
	public String getJumpUrl() {
		// An empty URL counts as absent, like null.
		if (androidUrl != null && androidUrl.length() > 0) {
			return androidUrl;
		}
		if (dlurl != null && dlurl.length() > 0) {
			return dlurl;
		}
		return null;
	}

	/**
	 * Fills a row of the offer list.
	 */
	public void setRowViewData(View row) {
		// Views missing from the layout, or that are not TextViews, are skipped.
		setText(row, "cyvenorName", appName);
		setText(row, "cyvenorPoints", getPointsText());
		setText(row, "cyvenorSummary", summary);
	}

	/**
	 * Fills the detail screen.
	 */
	public void setViewData(Activity detail) {
		View root = detail.getWindow().getDecorView();
		setText(root, "cyvenorName", appName);
		setText(root, "cyvenorPoints", getPointsText());
		// An empty or "0" price shows "Free"; any other price is shown as given.
		setText(root, "cyvenorPrice", "".equals(price) || "0".equals(price) ? "Free" : price);
		// A null or empty intro falls back to the summary.
		setText(root, "cyvenorSummary", intro != null && intro.length() > 0 ? intro : summary);
		setText(root, "cyvenorCondition", outcomeCondition);
	}

	private String getPointsText() {
		// E.g. point 50 with no currency gives "+50 points"; with "coins", "+50 coins".
		return "+" + point + " " + (rewardCurrency != null && rewardCurrency.length() > 0 ? rewardCurrency : "points");
	}

	private static void setText(View root, String idName, String text) {
		// Ids are looked up in the host app's package, so its layouts must declare these names.
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		// A null text is shown as empty, clearing any earlier value.
		if (view instanceof TextView) {
			((TextView) view).setText(text == null ? "" : text);
		}
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppNo(int appNo) {
		this.appNo = appNo;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * The package name given by the detail call; a list line has none, so it is then read from
	 * the market URL's "id" parameter (e.g. market://details?id=com.example.game).
	 */
	public String getPackageName() {
		// Only a null package name leads to the lookup; an empty one is returned as is.
		if (packageName == null && getJumpUrl() != null) {
			try {
				// Null when the URL has no "id" parameter; an opaque URI such as "mailto:x" throws
				// and also gives null.
				return Uri.parse(getJumpUrl()).getQueryParameter("id");
			} catch (UnsupportedOperationException e) {
				return null;
			}
		}
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Never null: "" when unknown, "0" for a free app.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		// Keeps the rule of getPrice that the price is never null.
		this.price = price == null ? "" : price;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setOutcomeCondition(String outcomeCondition) {
		this.outcomeCondition = outcomeCondition;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSocialMsg(String socialMsg) {
		this.socialMsg = socialMsg;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public void setRemainSec(String remainSec) {
		this.remainSec = remainSec;
	}

	public void setCatchCopy(String catchCopy) {
		this.catchCopy = catchCopy;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public void setDlurl(String dlurl) {
		this.dlurl = dlurl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setIphoneUrl(String iphoneUrl) {
		this.iphoneUrl = iphoneUrl;
	}

	public void setRewardCurrency(String rewardCurrency) {
		this.rewardCurrency = rewardCurrency;
	}

	public void setRewardNotify(String rewardNotify) {
		this.rewardNotify = rewardNotify;
	}

	public void setRewardSkin(String rewardSkin) {
		this.rewardSkin = rewardSkin;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setRewardPoint(int rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public void setRewardRate(int rewardRate) {
		this.rewardRate = rewardRate;
	}

	public void setDlcount(int dlcount) {
		this.dlcount = dlcount;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getSdkFlag() {
		return sdkFlag;
	}

	public void setSdkFlag(int sdkFlag) {
		this.sdkFlag = sdkFlag;
	}
}
