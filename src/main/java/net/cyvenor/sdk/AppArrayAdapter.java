/*
 * Fetches a list of apps from a server and shows it in a ListActivity. getList checks
 * connectivity, then a background thread posts the query and parses the tab-separated reply line
 * by line into DaoApp objects held in itemList. Control then returns to the UI thread, which swaps
 * the adapter's contents for itemList or shows an error dialog. itemList is a separate copy of the
 * constructor's list, so the displayed rows change only when the UI step copies itemList in. Apps
 * of type 1 that are already installed are left out.
 */
package net.cyvenor.sdk;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cyvenor.util.ErrorDialog;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class AppArrayAdapter extends ArrayAdapter<DaoApp> {

	/**
	 * Working buffer filled by the download thread; it is cleared at the start of each getList run
	 * and read by the UI step afterwards.
	 */
	private List<DaoApp> itemList = null;
	private ListActivity parentActivity = null;
	private AppInformation appInformation = null;
	/**
	 * A value of 11 selects the daily list URL instead of the normal one.
	 */
	private int listType = 0;
	private int minimumPoints = 0;

	/*
	 * constructor
	 */
	public AppArrayAdapter(Context context, int textViewResourceId, ListActivity parentActivity, AppInformation appInformation, int listType, int minimumPoints, boolean directMarket, List<DaoApp> objects) {
		super(context, textViewResourceId, objects);
		this.itemList = new ArrayList<DaoApp>(objects);
		this.parentActivity = parentActivity;
		this.appInformation = appInformation;
		this.minimumPoints = minimumPoints;
		this.listType = listType;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		Display disp = wm.getDefaultDisplay();
		disp.getMetrics(metrics);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android may pass in an old row for reuse; a new row layout is inflated only when
		// convertView is null.
		View v = convertView;
		DaoApp daoApp = getItem(position);

		if (null == v) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				int layoutId = Const.getProperLayoutId("cyvenor_row");
				v = vi.inflate(layoutId, null);
			} catch (Exception e) {
				e.printStackTrace();
				// If the row layout cannot be resolved, null is returned instead of a view.
				return null;
			}

		}
		if (null != daoApp) {
			// DaoApp fills in the row content itself, so the adapter only supplies the view.
			daoApp.setRowViewData(v);
		}
		return v;
	}

	/*
	 * request list.
	 */
	public void getList() {
		ConnectivityManager cm = (ConnectivityManager) parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		final ErrorDialog dlg = new ErrorDialog(parentActivity, "no available connection!");
		final AppArrayAdapter adapter = this;
		// With no active network, or one that is not connected, the error dialog is shown and no
		// request is made.
		if (netInfo == null) {
			endProcess(dlg);
		} else if (!netInfo.isConnected()) {
			endProcess(dlg);
		} else {
			// download list.
			Thread th = new Thread(new Runnable() {
				public void run() {
					// Locking on the activity keeps two getList threads from clearing and filling
					// itemList at the same time.
					synchronized (parentActivity) {
						itemList.clear();
						AppRequest appRequest = new AppRequest(appInformation);
						List<NameValuePair> paramList = new ArrayList<NameValuePair>();
						paramList.add(new BasicNameValuePair("minp", String.valueOf(minimumPoints)));
						paramList.add(new BasicNameValuePair("cuid", appInformation.getEndUserId()));
						paramList.add(new BasicNameValuePair("lcl", Locale.getDefault().toString()));
						String targetListUrl = Const.getUrl("list");
						if (11 == listType) {
							targetListUrl = Const.getUrl("listdaily");
						}
						PackageManager pm = parentActivity.getPackageManager();
						List<ApplicationInfo> installedAppList = pm.getInstalledApplications(0);
						List<ApplicationInfo> uninstallAppList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
						try {
							// The reply is read as one app per line with tab-separated fields; an
							// empty reply leaves itemList empty, which leads to the "No items"
							// dialog.
							String response = appRequest.post(targetListUrl, paramList);
							if (!"".equals(response)) {
								String[] rawStr = response.split("\n");
								for (int i = 0; i < rawStr.length; i++) {
									// Parsing stops early once the activity is closing, since the
									// result would not be shown.
									if (parentActivity.isFinishing()) {
										break;
									}
									if (null != rawStr[i]) {
										String[] cell = rawStr[i].split("\t");
										DaoApp daoApp = new DaoApp();
										// Lines with fewer than 8 fields are skipped, and their
										// DaoApp is never added.
										if (null != cell && cell.length >= 8) {
											populateList(daoApp, cell, installedAppList, uninstallAppList);
										}
										if (null != cell) {
											cell = null;
										}
									}
								}
							}
						} catch (ConnectionPoolTimeoutException e) {
							e.printStackTrace();
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
						} catch (InterruptedIOException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							// A parse failure in any row, such as a non-numeric point value, ends
							// the loop here; rows already added stay in itemList and are still
							// shown.
							e.printStackTrace();
						} finally {
							// The finally block always hands back to the UI thread, because
							// adapter changes and dialogs must happen there.
							parentActivity.runOnUiThread(new Runnable() {
								public void run() {
									MLog.d("load list finished.");
									if (!parentActivity.isFinishing()) {
										// clear arrayAdapter
										removeAllFromArrayAdapterList();
										if (0 == itemList.size()) {
											adapter.notifyDataSetChanged();
											ErrorDialog dlg = new ErrorDialog(parentActivity, "No items for you now. Retry later!");
											dlg.show();
										} else {
											// add downloaded list into arrayAdapter
											addAllToArrayAdapterList(itemList);
											// The adapter is attached to the activity only once
											// rows exist.
											parentActivity.setListAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}
								}
							});
						}
					}
				}
			});
			th.start();
		}
	}

	/*
	 * add all items from single list into arrayAdapter list.
	 */
	private void addAllToArrayAdapterList(List<DaoApp> itemList) {
		if (null != itemList && !itemList.isEmpty()) {
			for (int i = 0; i < itemList.size(); i++) {
				this.add(itemList.get(i));
			}
		}
	}

	/*
	 * clear all items from arrayAdapter list.
	 */
	private void removeAllFromArrayAdapterList() {
		if (0 < getCount()) {
			// Removing from the last index down keeps the remaining indices valid while the list
			// shrinks.
			for (int i = getCount() - 1; i > -1; i--) {
				this.remove(getItem(i));
			}
		}
	}

	/*
	 * populate list.
	 */
	private void populateList(DaoApp daoApp, String[] cell, List<ApplicationInfo> installedAppList, List<ApplicationInfo> uninstallAppList) {
		// Columns 0 to 7 are required: id, name, points, price, summary, max count, download count
		// and URL. The image URL is built from the id, so an id of 42 gives the image base URL
		// followed by "42/icon.png".
		daoApp.setAppId(cell[0]);
		daoApp.setAppName(cell[1]);
		// The same column sets both the point and reward point values, and Integer.parseInt throws
		// on non-numeric text.
		daoApp.setPoint(Integer.parseInt(cell[2]));
		daoApp.setRewardPoint(Integer.parseInt(cell[2]));
		daoApp.setPrice(cell[3]);
		daoApp.setSummary(cell[4]);
		daoApp.setMaxcount(Integer.parseInt(cell[5]));
		daoApp.setDlcount(Integer.parseInt(cell[6]));
		daoApp.setDlurl(cell[7]);
		daoApp.setAndroidUrl(cell[7]);
		daoApp.setImg(Const.getUrl("image") + cell[0] + "/icon.png");

		// Columns 8 to 11 are optional; a row with 10 fields gets an iPhone URL and a currency but
		// keeps DaoApp's own app type and outcome condition.
		if (cell.length >= 9) {
			daoApp.setIphoneUrl(cell[8]);
		}
		if (cell.length >= 10) {
			daoApp.setRewardCurrency(cell[9]);
		}
		if (cell.length >= 11) {
			try {
				// An unparsable type falls back to 1, which also makes the installed check below
				// apply.
				daoApp.setAppType(Integer.parseInt(cell[10]));
			} catch (Exception e) {
				daoApp.setAppType(1);
				MLog.d(daoApp.getAppId() + " " + daoApp.getAppName());
			}
		}
		if (cell.length >= 12) {
			try {
				daoApp.setOutcomeCondition(cell[11]);
			} catch (Exception e) {
				daoApp.setOutcomeCondition("");
				MLog.d("AppArrayActivity", e.getClass().getName() + " " + e.getMessage());
			}
		}
		boolean existsApp = false;
		// Only type-1 apps are checked against installed packages, comparing package names without
		// regard to case; a match keeps the app out of itemList.
		if (1 == daoApp.getAppType()) {
			for (ApplicationInfo ai : installedAppList) {
				if (ai.packageName.equalsIgnoreCase(daoApp.getPackageName())) {
					existsApp = true;
					break;
				}
			}
		}
		if (!existsApp) {
			itemList.add(daoApp);
		}
	}

	/*
	 * end this process.
	 */
	private void endProcess(final ErrorDialog dlg) {
		// A short thread is used only to post the dialog to the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						dlg.show();
					}
				});
			}
		});
		thread.start();
	}
}
