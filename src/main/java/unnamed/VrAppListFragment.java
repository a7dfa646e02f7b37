/*
 * Shows installed VR-capable packages in a RecyclerView, grouped by the mode their metadata
 * declares. onCreate builds the adapter and its items before any view exists and registers a
 * package receiver with the activity; onCreateView attaches that adapter, and onDestroy
 * unregisters the receiver. getVrApplications turns the installed packages into a flat list with
 * one header item per non-empty group, then sorts it with PackageVersionComparator.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.hmt.vrsvc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VrAppListFragment extends Fragment
{
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	
	/**
	 * Created in onCreate, so it outlives recreated views and is reattached in each onCreateView.
	 */
	AppListAdapter adapter;
	private AppListPackageReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.verbose("onCreate()");
		
		super.onCreate(savedInstanceState);
		
		receiver = new AppListPackageReceiver(this);
		
		adapter = new AppListAdapter(getActivity());
		List<PackageVersion> vrApplicationList = getVrApplications(getActivity());
		adapter.setItems(vrApplicationList);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_CHANGED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		// Registered on the activity, so onDestroy must unregister it through the same activity.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.verbose("onCreateView()");
		
		View view = inflater.inflate(R.layout.frag_main, container, false);
		
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		// The value 1 is the vertical orientation, matching the LinearLayoutManager default.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		Logger.verbose("onResume()");
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		Logger.verbose("onPause()");
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		Logger.verbose("onDestroy()");
		super.onDestroy();
		// Runs after super.onDestroy; getActivity must still return the activity that registered
		// the receiver.
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Returns an empty list if the package manager is null. If any step throws, the error is
	 * logged and the partly built list is returned unsorted.
	 */
	public List<PackageVersion> getVrApplications(Context context)
	{
		PackageManager pm = context.getPackageManager();
		List<PackageVersion> packageList = new ArrayList<>();
		try
		{
			if (pm != null)
			{
				List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
				PackageVersion vrHeader = null;
				PackageVersion dualHeader = null;
				PackageVersion otherHeader = null;

				for (PackageInfo packageInfo : packages)
				{
					// Uses contains, so any package whose name includes this app's package name is
					// also skipped.
					if (VrHelper.isVrPackage(context, packageInfo.packageName)
							&& !(packageInfo.packageName.contains(context.getPackageName()))
							&& !(packageInfo.packageName.contains("com.samsung.android.app.vrsetupwizard")))
					{
						String appMode = VrHelper.getApplicationMetaData(context, packageInfo.packageName, "com.samsung.android.vr.application.mode");
						// A first argument of 0 with no package marks a group header, 1 an entry;
						// the second argument selects the group: 0 for vr_only, 1 for dual, 2 for
						// any other or missing mode. Each header is added with its group's first
						// member only.
						if ("vr_only".equals(appMode))
						{
							if (vrHeader == null)
							{
								vrHeader = new PackageVersion(0, 0);
								packageList.add(vrHeader);
							}
							packageList.add(new PackageVersion(1, 0, packageInfo));
						}
						else if ("dual".equals(appMode))
						{
							if (dualHeader == null)
							{
								dualHeader = new PackageVersion(0, 1);
								packageList.add(dualHeader);
							}
							packageList.add(new PackageVersion(1, 1, packageInfo));
						}
						else
						{
							if (otherHeader == null)
							{
								otherHeader = new PackageVersion(0, 2);
								packageList.add(otherHeader);
							}
							packageList.add(new PackageVersion(1, 2, packageInfo));
						}
					}
				}
			}
			Collections.sort(packageList, new PackageVersionComparator());
		}
		catch (Exception e)
		{
			Logger.errorCaller("Exception in getVRApplicationList()", e);
		}
		
		return packageList;
	}
}
