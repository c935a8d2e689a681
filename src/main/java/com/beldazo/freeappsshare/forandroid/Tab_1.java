/*
 * Shows the device's non-system installed apps as a checkable list of icon, label, APK size and
 * install day. The user can share the checked apps either as APK files or as store links, sort the
 * list by name or install date, and act on one app through a long-press menu. Rows live in
 * parallel arrays indexed by row position; they are filled from the PackageManager and read
 * directly by the inner CustomList adapter. onCreateView counts the apps, sizes the arrays, fills
 * and binds them through showList, then reapplies the saved sort order. The flags listSorted,
 * sortClicked, reloadOnResume and selectAllState decide which of these steps later calls repeat.
 */
package com.beldazo.freeappsshare.forandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Tab_1 extends android.support.v4.app.Fragment{
    
	/**
	 * Check box above the list; toggling it marks every row checked or unchecked through
	 * selectAllState.
	 */
	CheckBox ckb_all;
	/**
	 * Row icons; drawableTemp receives them at their new positions while a sort runs.
	 */
	public Drawable[] drawable,drawableTemp;
	PackageManager pm;
	
	/**
	 * Interstitial loaded in onCreateView and shown as soon as its load finishes.
	 */
	private InterstitialAd startInterstitial;
	private AdRequest    startAdRequest;
	
	/**
	 * Installed packages as last read; system apps stay in it and are skipped whenever rows are
	 * built.
	 */
	List<PackageInfo> packages;
	/**
	 * Formats install time as yyyy-MM-dd for the date column and the date sort key.
	 */
	SimpleDateFormat formatter;
		
	AlertDialog sortDialog;
	ListView list;
	View rootView;
	
	RadioGroup radioOptionGroup;
	
	/**
	 * apk_selected holds each row's check state: -1 right after a fill, 1 checked, 0 unchecked.
	 */
	Integer[] apk_imageId,apk_imageIdTemp,apk_selected;
	
	/**
	 * Parallel row arrays of length size, where index k of each describes the same app; each Temp
	 * twin holds the pre-sort order while a sort maps rows to their new slots, and matches its
	 * main array again afterwards.
	 */
	String[] apk_appname,apk_appnameTemp,apk_appsize,apk_appsizeTemp,apk_appdate,apk_appdateTemp,apk_packagename,apk_packagenameTemp;
		
	/**
	 * Second interstitial, loaded up front and shown from the Quit choice of QuitDialogAlert.
	 */
	private InterstitialAd backPressInterstitial;
	private AdRequest      backPressAdRequest;

	/**
	 * Number of checked rows; getView recounts it from apk_selected each time a row is drawn.
	 */
	int selectedCount=0;
	/**
	 * size is the count of non-system packages and the length of every row array; i is the next
	 * row slot while filling.
	 */
	int size=0,i=0;
	/**
	 * 0 before any use, 1 select-all pending, 3 deselect-all pending, 2 once getView has applied
	 * the pending change.
	 */
	int selectAllState=0;
    /**
     * listSorted turns true on the first SortList and stops showList from refilling the arrays;
     * reloadOnResume asks onResume to reread packages after an uninstall was started; sortClicked
     * makes SortList open the dialog instead of sorting.
     */
    boolean listSorted=false,reloadOnResume=false,sortClicked=false;
    /**
     * One of AtoZ, ZtoA, DtoM or MtoD, which SortList checks (it also accepts KBtoMB and MBtoKB);
     * empty until onCreateView reads the saved choice.
     */
    String sortType="";
    /**
     * Set true by the share button's scan of apk_selected and cleared at the end of every click.
     */
    boolean anySelected=false;
	
	Button btnShare,btnSort;
	/**
	 * Replaced with a new instance on every showList call and every select-all toggle.
	 */
	CustomList adapter;
	
    /**
     * Scratch value for the size conversion in showList.
     */
    Double f;
    public static Tab_1 newInstance(int sectionNumber) {
    	Tab_1 fragment = new Tab_1();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    /**
     * Builds the tab: ads, the layout tweak, arrays sized to the non-system app count, rows filled
     * by showList, then the saved sort applied; the arrays must be allocated before showList,
     * which writes into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    	
        rootView = inflater.inflate(R.layout.tab_1, container, false);
	    // Interstitial shown as soon as it is loaded
	    startInterstitial = new InterstitialAd(getActivity());
		startInterstitial.setAdUnitId(getResources().getString(R.string.adid));
		
		startAdRequest = new AdRequest.Builder().build();
		
		startInterstitial.setAdListener( new AdListener() {
			public void onAdLoaded() {
				startInterstitial.show();
			}
			// A failed load is ignored and nothing retries it.
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		startInterstitial.loadAd(startAdRequest);
		
		radioOptionGroup = (RadioGroup)rootView.findViewById(R.id.radioOption);
		// Without Wi-Fi the option group moves to the top
		final ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if( mWifi.isConnected()){
			
	    	
	    }else{
	    	 RelativeLayout.LayoutParams params = 
			 (RelativeLayout.LayoutParams) radioOptionGroup.getLayoutParams();
			 params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 radioOptionGroup.setLayoutParams(params); 
	    }
	    // Create the InterstitialAd and set the adUnitId
		backPressInterstitial = new InterstitialAd(getActivity());
		backPressInterstitial.setAdUnitId(getResources().getString(R.string.adid));
		backPressAdRequest = new AdRequest.Builder().build();
		// Loaded now so it may be ready when the Quit choice calls show().
		backPressInterstitial.loadAd(backPressAdRequest);
	    
	    formatter = new SimpleDateFormat("yyyy-MM-dd");
		pm = getActivity().getPackageManager();

		// Flags 0 asks for no extra package details; only applicationInfo, packageName and
		// firstInstallTime are read later.
		packages = pm.getInstalledPackages(0);
		size=0;
		listSorted=false;
		i=0;
		for(PackageInfo packageInfo : packages) {
			// FLAG_SYSTEM set means a system app; only the others are counted, and the same test
			// decides which packages become rows in showList and reloadList.
			boolean b = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			
			if(b!=true){
				size++;
			}
		}
	   
		// Every row array gets the same length so a row index is valid in all of them.
		apk_imageId = new Integer[size];
		apk_appname = new String[size];
		apk_appsize = new String[size];
		apk_appdate = new String[size];
		drawable = new Drawable[size];
		apk_packagename = new String[size];
		apk_selected = new Integer[size];

		apk_imageIdTemp = new Integer[size];
		apk_appnameTemp = new String[size];
		apk_appsizeTemp = new String[size];
		apk_appdateTemp = new String[size];
		drawableTemp = new Drawable[size];
		apk_packagenameTemp = new String[size];
		
		// listSorted was just reset to false, so showList fills the arrays in package order before
		// binding the adapter.
		showList();
		//We find last sorting or order value
		SharedPreferences pref = getActivity().getSharedPreferences("AUTHENTICATION_FILE_NAME",
		Context.MODE_PRIVATE);
		// Item is the index last picked in SortDialog; when nothing was saved it is 0, name
		// ascending.
		int status = pref.getInt("Item",0);
		
		// Cases follow the option order of SortDialog, so the stored index maps back to the same
		// sort.
		switch(status){
			case 0: 
				sortType="AtoZ";
				break;
			case 1: 
				sortType="ZtoA";
				break;
			case 2: 
				sortType="DtoM";
				break;
			case 3: 
				sortType="MtoD";
				break;
			default :
				break;
		}
		// sortClicked is false here, so SortList sorts at once instead of opening the dialog.
		SortList();
	    return rootView;
    }
    /**
     * Reapplies the top alignment of the option group when Wi-Fi is off, as onCreateView does.
     */
    @Override
    public void onPause() {
    	super.onPause();
    	 final ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 
		 if( mWifi.isConnected()){
		    	
		 }else{
		    	 RelativeLayout.LayoutParams params = 
				 (RelativeLayout.LayoutParams) radioOptionGroup.getLayoutParams();
				 params.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
				 radioOptionGroup.setLayoutParams(params); 
		 }
    }
    
    /**
     * Redoes the Wi-Fi layout check. If an uninstall was started from the long-press menu since
     * the list was sorted, it rereads the packages, resizes every array, and refills and re-sorts
     * them through reloadList; showList then rebinds the adapter.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	final ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if( mWifi.isConnected()){
				
		}else{
				 RelativeLayout.LayoutParams params = 
				 (RelativeLayout.LayoutParams) radioOptionGroup.getLayoutParams();
				 params.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
				 radioOptionGroup.setLayoutParams(params); 
		}
		// Clears any pending dialog request so the sort inside reloadList applies sortType
		// directly.
		sortClicked=false;
	    if(listSorted==true && reloadOnResume==true){
	    	
	    	// The app count may have changed, so the arrays are rebuilt at the new size before
	    	// reloadList writes into them.
	    	size = 0;
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			pm = getActivity().getPackageManager();
			packages = pm.getInstalledPackages(0);
			i=0;
			for(PackageInfo packageInfo : packages) {
				boolean b = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				
				if(b!=true){
					size++;
				}
			}
		   
			apk_imageId = new Integer[size];
			apk_appname = new String[size];
			apk_appsize = new String[size];
			apk_appdate = new String[size];
			drawable = new Drawable[size];
			apk_packagename = new String[size];
			apk_selected = new Integer[size];

			apk_imageIdTemp = new Integer[size];
			apk_appnameTemp = new String[size];
			apk_appsizeTemp = new String[size];
			apk_appdateTemp = new String[size];
			drawableTemp = new Drawable[size];
			apk_packagenameTemp = new String[size];
			
			reloadList();
	    }
	    // listSorted is true by now, so this only rebinds the adapter and listeners without
	    // refilling.
	    showList();
    }
    
    /**
     * Refills every row array from the current packages in list order, resetting each check to -1
     * and making each Temp array match, then re-sorts through SortList; unlike showList it ignores
     * listSorted.
     */
    private void reloadList(){
    	btnShare = (Button) rootView.findViewById(R.id.button1);
		btnSort=(Button) rootView.findViewById(R.id.btnSort);
		
		ckb_all = (CheckBox) rootView.findViewById(R.id.ckb_all);
		i=0;
		
		for(PackageInfo packageInfo : packages) {
			
			boolean b;
			
			// A package whose applicationInfo flags cannot be read is skipped without taking a
			// slot.
			try{
				b = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			}catch(Exception e){b=false;continue;}
			
			if(b!=true){
				
				try {
			
					ApplicationInfo appInfo= pm.getApplicationInfo(packageInfo.packageName, 0);
					// publicSourceDir is the APK path; its file length gives the size column.
					File fil= new File(appInfo.publicSourceDir);
		 
					apk_appname[i] = packageInfo.applicationInfo.loadLabel(pm).toString();
					apk_appnameTemp[i] = packageInfo.applicationInfo.loadLabel(pm).toString();
					apk_packagename[i] = packageInfo.packageName;
					apk_selected[i] = -1;
					drawable[i] = packageInfo.applicationInfo.loadIcon(pm);
		 
					// Bytes become KB; when that reaches 1024 it is divided again and shown in MB.
					// Example: 3,145,728 bytes gives 3072 KB, which is at least 1024, so the
					// column shows 3.00MB.
					Double f = (double)fil.length();
					f=f/1024;
					
					if (f < 1024) {
						apk_appsize[i] = String.format("%.02f", f) + "KB";
						apk_appsizeTemp[i] = String.format("%.02f", f) + "KB";
					} else {
						f=f/1024;
						apk_appsize[i] = String.format("%.02f", f) + "MB";
						apk_appsizeTemp[i] = String.format("%.02f", f) + "MB";
					}
					// The /i suffix makes every date key unique, even for apps installed the same
					// day, which ByDate relies on to map each sorted key back to exactly one row;
					// getView shows only the part before the slash.
					apk_appdate[i] = formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
					apk_appdateTemp[i] = formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;

					// i moves on only after the whole row is written; if a step throws, the next
					// package reuses the slot.
					i++;
				} catch(Exception e) {}
			
			}
		}
		// Cleared so the next Sort click again restores package order through reloadList before
		// the dialog opens.
		reloadOnResume=false;
		// From the Sort button sortClicked is still true, so this opens the dialog; from onResume
		// it applies sortType.
		SortList();
    	
    }
    
    /**
     * Fills the row arrays only while listSorted is false, then binds a fresh adapter and wires
     * the share, sort and select-all handlers; the calls made after each sort only rebind, so the
     * reordered arrays are shown.
     */
    private void showList(){
    	btnShare = (Button) rootView.findViewById(R.id.button1);
		btnSort=(Button) rootView.findViewById(R.id.btnSort);
		
		ckb_all = (CheckBox) rootView.findViewById(R.id.ckb_all);
		i=0;
		
        if(listSorted==false){
				for(PackageInfo packageInfo : packages) {
					
					boolean b;
					
					try{
						b = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					}catch(Exception e){b=false;continue;}
					
					if(b!=true){
						
						try {
					
							ApplicationInfo appInfo= pm.getApplicationInfo(packageInfo.packageName, 0);
							File fil= new File(appInfo.publicSourceDir);
				 
							apk_appname[i] = packageInfo.applicationInfo.loadLabel(pm).toString();
							apk_appnameTemp[i] = packageInfo.applicationInfo.loadLabel(pm).toString();
							apk_packagename[i] = packageInfo.packageName;
							apk_selected[i] = -1;
							drawable[i] = packageInfo.applicationInfo.loadIcon(pm);
				 
							// Same conversion as in reloadList: bytes to KB, then to MB once the
							// KB value reaches 1024.
							f = (double)fil.length();
							f=f/1024;
							
							if (f < 1024) {
								apk_appsize[i] = String.format("%.02f", f) + "KB";
								apk_appsizeTemp[i] = String.format("%.02f", f) + "KB";
							} else {
								f=f/1024;
								apk_appsize[i] = String.format("%.02f", f) + "MB";
								apk_appsizeTemp[i] = String.format("%.02f", f) + "MB";
							}
							apk_appdate[i] = formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
							apk_appdateTemp[i] = formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;

							i++;
						} catch(Exception e) {}
					
					}
				}
		}
        
		list = (ListView)rootView. findViewById(R.id.listView1);
     	
		// CustomList keeps only the context and names from these arguments; getView takes every
		// other column straight from the fragment's fields.
		adapter = new CustomList(getActivity(), apk_appname,apk_appsize,apk_appdate,apk_imageId,apk_selected);
		
		list.setSelector(R.drawable.custom_slctr);		
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		
		adapter.notifyDataSetChanged();
		list.invalidateViews();
		
		
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					
			}
			
		});
		// Shares every checked row: when the checked radio button's text contains Apk, the APK
		// files go out in one multi-item send; otherwise a plain-text message lists a store link
		// per app.
		btnShare.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				
			// Recomputed on every click from the current checks, since the flag is cleared at the
			// end of the click.
			for (int index = 0; index < apk_selected.length; index++){
				if(apk_selected[index] == 1){
					anySelected=true;
						}
				}
				if(anySelected){
					
					int selectedId = radioOptionGroup.getCheckedRadioButtonId();
					RadioButton radioApp = (RadioButton) rootView.findViewById(selectedId);
				        
				    ArrayList<Uri> uris=null;
		     		Intent sendIntent = null,i=null;
		     		
		     		String sAux =null;
		     		
		     		
		     		if(radioApp.getText().toString().contains("Apk")){
		     		sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		     		uris = new ArrayList<Uri>();
		     		sendIntent.setType("application/vnd.android.package-archive");
		     		}else{
		     			 i = new Intent(Intent.ACTION_SEND);
		     			 i.setType("text/plain");
		     			 i.putExtra(Intent.EXTRA_SUBJECT, "Android Applications'");
		     			 sAux = "\nLet me recommend you this application\n\n";
		     		}
					for (int index = 0; index < apk_selected.length; index++) {
						// A row whose lookup throws is left out of the share while the others
						// still go.
						try {

								if (apk_selected[index] == 1) {

									if(radioApp.getText().toString().contains("Apk")){
									// The subject is the app's own name for the first file; from
									// the second on uris is non-empty, so the subject becomes the
									// generic title. Example: one checked app keeps its name,
									// while two get Android Applications.
									sendIntent.putExtra(Intent.EXTRA_SUBJECT,
											apk_appname[index]);
									if (uris.size() > 0) {
										sendIntent.putExtra(Intent.EXTRA_SUBJECT,
												"Android Applications");
									}
									ApplicationInfo app = getActivity().getPackageManager()
											.getApplicationInfo(apk_packagename[index], 0);

									// File URI of the installed APK at publicSourceDir.
									uris.add(Uri.fromFile(new File(app.publicSourceDir)));
									}else{
									// The text grows by one link per checked app, and EXTRA_TEXT
									// is replaced with the whole text each time.
									sAux += "https://play.google.com/store/apps/details?id=" + apk_packagename[index] + "\n\n";
									i.putExtra(Intent.EXTRA_TEXT, sAux);
									}
							 }
						   } catch (Exception e) {}
						}
						if(radioApp.getText().toString().contains("Apk")){
						sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
						startActivity(Intent.createChooser(sendIntent,null));
						}
						else{startActivity(Intent.createChooser(i, "Choose one"));}
				
				}else if(anySelected==false){
					Toast toast = Toast.makeText(getActivity(),"Please Select any App for sharing ",Toast.LENGTH_SHORT);
					toast.show();
				}
			
		   anySelected=false;
		}});
		// Every branch ends at the sort dialog because sortClicked is set first; when the list is
		// sorted and no reload is pending, reloadList first restores package order and clears the
		// checks.
		btnSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				sortClicked=true;
				
				if(listSorted==false){
					SortList();
				}
				else if(listSorted==true && reloadOnResume==false){
					reloadList();
				}else{
					SortList();
				}
			}
		});
	
		
		/*
		 * Select all checkbox to select all list items
		 */
		ckb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Records the pending select or deselect in selectAllState and binds a new adapter so
			// getView applies it; the arrays passed besides the names have no effect, since
			// CustomList does not keep them.
			@Override
		    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				 if (isChecked) {
				    	selectAllState=1;
				    } else {
				    	selectAllState=3;
				    }

				if(selectAllState==1){
					// Here Add custom ArrayAdapter instance of itemList
					adapter = new CustomList(getActivity(), apk_appname, apk_appdate, apk_appdate, apk_imageId,apk_imageId);
						// Get ListView object from xml layout
						list = (ListView) rootView.findViewById(R.id.listView1);
						
						list.setAdapter(adapter);
						list.setTextFilterEnabled(true);
					}else if(selectAllState==3){
					// Here Add custom ArrayAdapter instance of itemList
					adapter = new CustomList(getActivity(), apk_appname, apk_appdate, apk_appdate, apk_imageId,apk_imageId);
					// Get ListView object from xml layout
					list = (ListView) rootView.findViewById(R.id.listView1);
					list.setAdapter(adapter);
					list.setTextFilterEnabled(true);
				}
		    }
		});
		
		}
		
	/**
	 * Marks the list sorted, then either opens the dialog (consuming sortClicked) or applies
	 * sortType; an empty or unmatched sortType sorts nothing.
	 */
	protected void SortList() {
		
		listSorted=true;
		
	    if(sortClicked){ 
			sortClicked=false;
			SortDialog();
			return;
		}
		if(sortType.equalsIgnoreCase("AtoZ") || sortType.equalsIgnoreCase("ZtoA")){
			ByName();
		}else if(sortType.equalsIgnoreCase("KBtoMB") || sortType.equalsIgnoreCase("MBtoKB")){
			BySize();
		}else if(sortType.equalsIgnoreCase("DtoM") || sortType.equalsIgnoreCase("MtoD")){
			ByDate();
		}
	}
		
	/**
	 * Offers the four name and date orders with the saved index preselected; a pick sorts at once,
	 * stores the index under Item for the next onCreateView, and closes the dialog.
	 */
	protected void SortDialog() {
		
		CharSequence[]  Optionsitems={ "By Name Ascending", "By Name Descending", "By Date Ascending","By Date Descending" };
		
			// Read the last chosen sort option
					SharedPreferences pref = getActivity().getSharedPreferences("AUTHENTICATION_FILE_NAME",
	        	    Context.MODE_PRIVATE);
	        				int status = pref.getInt("Item",0);
	        	 
					AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(getActivity());
					 
					sortDialogBuilder.setTitle("Sort Apps List");
					sortDialogBuilder.setSingleChoiceItems(Optionsitems, status, new DialogInterface.OnClickListener() {
	        	                    
					 @Override
					 public void onClick(DialogInterface dialog, int item) {
								 switch(item){
									case 0:
										sortType="AtoZ"; 
										ByName();
										break;
									case 1:
										sortType="ZtoA";
										ByName();
										break;
									case 2: 
										sortType="DtoM"; 
										ByDate();
										break;
									case 3: 
										sortType="MtoD";
										ByDate();
										break;
								 }
					    SharedPreferences pref = getActivity().getSharedPreferences("AUTHENTICATION_FILE_NAME",
					    Context.MODE_PRIVATE);
					    		Editor editor = pref.edit();
					    		editor.putInt("Item", item);
					    		editor.apply();
					    		sortDialog.dismiss();
					   

					   } 
	           
			}); 
	            
					// Backing out sorts the reloaded rows back into the shown order
					sortDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							SortList();
						}
					});
					sortDialog = sortDialogBuilder.create();
					sortDialog.show();
	    
		
	}
	/**
	 * Sorts the names, then makes every other column follow them. For each old row it takes the
	 * first new slot holding the same name that is not yet taken, where a slot counts as taken
	 * once apk_packagenameTemp there is non-null. The fill below clears those marks, so duplicate
	 * labels land in separate slots. Example: old [Maps, Chat, Chat] sorts to [Chat, Chat, Maps];
	 * old row 0 goes to slot 2, row 1 to slot 0 and row 2 to slot 1.
	 */
	protected void ByName() {
		
		IgnoreCaseComparator icc =  new IgnoreCaseComparator();
		
		if(sortType=="AtoZ"){
					// Ascending compares ignoring case; descending uses the reverse of the same
					// case-insensitive order.
					Arrays.sort(apk_appname, icc);
			}
			else if(sortType=="ZtoA"){
					Arrays.sort(apk_appname, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
			}
			
		Arrays.fill(apk_packagenameTemp, null);
		for (int index1sort = 0; index1sort < apk_appname.length; index1sort++) {
			for (int index2sort = 0; index2sort < apk_appname.length; index2sort++) {
			
				// apk_appnameTemp still holds the names in their pre-sort order, so index1sort is
				// a row's old position and index2sort its new one.
				if (apk_appnameTemp[index1sort].equals(apk_appname[index2sort]) && apk_packagenameTemp[index2sort] == null) {

					System.arraycopy(apk_imageId, index1sort, apk_imageIdTemp,index2sort, 1);
					System.arraycopy(apk_appsize, index1sort, apk_appsizeTemp,index2sort, 1);
					System.arraycopy(apk_appdate, index1sort, apk_appdateTemp,index2sort, 1);
					System.arraycopy(drawable, index1sort, drawableTemp,index2sort, 1);
					System.arraycopy(apk_packagename, index1sort,apk_packagenameTemp, index2sort, 1);
							
					// Ends the inner loop once the row is placed.
					index2sort = apk_appname.length;

				}
			}
		}
					
		// Copies the rebuilt columns back over all size slots.
		System.arraycopy(apk_imageIdTemp, 0, apk_imageId, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appsizeTemp, 0, apk_appsize, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appdateTemp, 0, apk_appdate, 0,apk_packagenameTemp.length);
		System.arraycopy(drawableTemp, 0, drawable, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_packagenameTemp, 0, apk_packagename, 0,apk_packagenameTemp.length);
		// The sorted names become the baseline order for the next sort.
		System.arraycopy(apk_appname, 0, apk_appnameTemp, 0,apk_packagenameTemp.length);
		showList();
	}
	
	protected void BySize() {
		if(sortType=="KBtoMB"){
			Arrays.sort(apk_appsize);
			}
			else if(sortType=="MBtoKB"){
				Arrays.sort(apk_appsize, Collections.reverseOrder());
			}
			
				for (int index1sort = 0; index1sort < apk_appname.length; index1sort++) {
					for (int index2sort = 0; index2sort < apk_appname.length; index2sort++) {
						
						if (apk_appsizeTemp[index1sort].equalsIgnoreCase(apk_appsize[index2sort])) {
							System.arraycopy(apk_imageId, index1sort, apk_imageIdTemp,index2sort, 1);
							
							System.arraycopy(apk_appname, index1sort, apk_appnameTemp,index2sort, 1);
							System.arraycopy(apk_appdate, index1sort, apk_appdateTemp,index2sort, 1);
							System.arraycopy(drawable, index1sort, drawableTemp,index2sort, 1);
							System.arraycopy(apk_packagename, index1sort,apk_packagenameTemp, index2sort, 1);
							index2sort = apk_appname.length;

						}
					}
				}
					
		System.arraycopy(apk_imageIdTemp, 0, apk_imageId, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appnameTemp, 0, apk_appname, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appdateTemp, 0, apk_appdate, 0,apk_packagenameTemp.length);
		System.arraycopy(drawableTemp, 0, drawable, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_packagenameTemp, 0, apk_packagename, 0,apk_packagenameTemp.length);
		
		showList();
	}
		
	 /**
	  * Case-insensitive ascending order, used by the name and date ascending sorts.
	  */
	 class IgnoreCaseComparator implements Comparator<String> {
	        @Override
	        public int compare(String strA, String strB) {
	        	return strA.compareToIgnoreCase(strB);
	        }
	    }
	/**
	 * Works like ByName on the date keys, with no taken-slot check, because each key's unique /i
	 * suffix matches exactly one sorted slot. Text order of yyyy-MM-dd keys is date order, and
	 * apps from the same day are ordered by their suffix as text.
	 */
	protected void ByDate() {
		
		IgnoreCaseComparator icc =  new IgnoreCaseComparator();
		
		if(sortType=="DtoM"){
					Arrays.sort(apk_appdate, icc);
			}
			else if(sortType=="MtoD"){
					Arrays.sort(apk_appdate, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
			}
							
				for (int index1sort = 0; index1sort < apk_appname.length; index1sort++) {
					for (int index2sort = 0; index2sort < apk_appname.length; index2sort++) {
						
						if (apk_appdateTemp[index1sort].equalsIgnoreCase(apk_appdate[index2sort])) {
							System.arraycopy(apk_imageId, index1sort, apk_imageIdTemp,index2sort, 1);
							
							System.arraycopy(apk_appsize, index1sort, apk_appsizeTemp,index2sort, 1);
							System.arraycopy(apk_appname, index1sort, apk_appnameTemp,index2sort, 1);
							System.arraycopy(drawable, index1sort, drawableTemp,index2sort, 1);
							System.arraycopy(apk_packagename, index1sort,apk_packagenameTemp, index2sort, 1);
							index2sort = apk_appname.length;

						}
					}
				}
					
		System.arraycopy(apk_imageIdTemp, 0, apk_imageId, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appsizeTemp, 0, apk_appsize, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_appnameTemp, 0, apk_appname, 0,apk_packagenameTemp.length);
		System.arraycopy(drawableTemp, 0, drawable, 0,apk_packagenameTemp.length);
		System.arraycopy(apk_packagenameTemp, 0, apk_packagename, 0,apk_packagenameTemp.length);
		// The sorted date keys become the baseline order for the next sort.
		System.arraycopy(apk_appdate, 0, apk_appdateTemp, 0,apk_packagenameTemp.length);
		showList();
	
	}
	/**
	 * Offers rating this app, browsing the publisher's other apps, or quitting; each store link
	 * tries the market: scheme first and falls back to the web page when no app handles it.
	 */
	protected void QuitDialogAlert() {
		
		CharSequence[]  items={ " Rate us 5 stars ", " More Free Apps ", " Quit "};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


       builder.setTitle(R.string.app_name);
       builder.setItems(items, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int item) {
           	if(item==0){
           		 try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.anydroid.apps.share")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.anydroid.apps.share")));
                    }
           	}else if(item==1){
           		
           		try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher")));
                }
           	}
           	else if(item==2){

           		// Show advertisement when Quit Click only
           		backPressInterstitial.show();
           		getActivity().finish();
           	}
            
                 
       }
       });
       AlertDialog alert = builder.create();
       alert.show();
	}
	/**
	 * Adapter whose row count comes from the names array; as an inner class it reads icons, sizes,
	 * dates and checks straight from the fragment's fields, so it shows their current contents.
	 */
	public class CustomList extends ArrayAdapter<String> {
        
		private final Activity context;
		
		private final String[] apk_appname;
		
        public CustomList(Activity context,
    		String[] apk_appname, String[] apk_appsize,
    		String[] apk_appdate, Integer[] apk_imageId,
    		Integer[] apk_selected) {
    			
        	super(context, R.layout.list_single, apk_appname);

        	this.context = context;
			this.apk_appname = apk_appname;
        }
        
    	
        /**
         * Builds a new row view on every call, fills in the row's columns and check state, and
         * wires taps on any cell to toggle the check and long presses to the options menu. The
         * first row drawn after a select-all change writes that change into all of apk_selected,
         * so rows drawn later read it from the array. TargetApi covers setBackground, which needs
         * Jelly Bean.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
        public View getView(final int position, View view, ViewGroup parent) {
        	
    		final ViewHolder holder;
    		LayoutInflater inflater = context.getLayoutInflater();
    		View rowView = inflater.inflate(R.layout.list_single, null, true);
    			
    		holder = new ViewHolder();
    			
    		holder.txtTitle = (TextView) rowView.findViewById(R.id.txt);
    		holder.imageView = (ImageView) rowView.findViewById(R.id.img);
    		holder.chb = (CheckBox) rowView.findViewById(R.id.checkBox1);
    		holder.txtDate = (TextView) rowView.findViewById(R.id.txtDate);
    		holder.txtSize = (TextView) rowView.findViewById(R.id.txtSize);
    			
    		holder.chb.setFocusable(false);
    		holder.imageView.setFocusable(false);
    		holder.txtTitle.setFocusable(false);
    		holder.txtDate.setFocusable(false);
    		holder.txtSize.setFocusable(false);
    		
    		// A value of -1 matches neither branch, so the box keeps its inflated state.
    		if (apk_selected[position] == 1) {
    			holder.chb.setChecked(true);	
    		} 
    		else if (apk_selected[position] == 0) {
    			holder.chb.setChecked(false);
    		}
    		
    		
    		// A pending select-all or deselect-all overrides the stored state for this row.
    		if (selectAllState == 1) {
    			holder.chb.setChecked(true);
    			apk_selected[position] = 1;
    		} 
    		else if (selectAllState == 3) {
    			holder.chb.setChecked(false);
    			apk_selected[position] = 0;
    		}

    		// The listener is attached after the initial setChecked calls, so drawing a row never
    		// changes selectedCount or apk_selected through it.
    		holder.chb
    			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    				@Override
    					public void onCheckedChanged(CompoundButton buttonView,
    					boolean isChecked) {
    					if (isChecked == true) {
    						selectedCount++;
    						apk_selected[position] = 1;
    					} else {
    						selectedCount--;
    						apk_selected[position] = 0;
    					}
    				}
    			});
        		 
    		holder.txtTitle.setText(apk_appname[position]);
    		holder.imageView.setBackground(drawable[position]);
    		
    		// Date keys look like yyyy-MM-dd followed by /row, and only the date part is shown.
    		final String[] appsdate = apk_appdate[position].split("/");
    		holder.txtDate.setText(appsdate[0]);
    		holder.txtSize.setText(apk_appsize[position]);
    		
    		// Tapping any cell flips the check box, which runs the listener above.
    		holder.txtTitle.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(holder.chb.isChecked()){holder.chb.setChecked(false);
    				}else{holder.chb.setChecked(true);
    				}
    			}
    		});
    		holder.imageView.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(holder.chb.isChecked()){holder.chb.setChecked(false);
    				}else{holder.chb.setChecked(true);
    				}
    			}
    		});
    		holder.txtDate.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(holder.chb.isChecked()){holder.chb.setChecked(false);
    				}else{holder.chb.setChecked(true);
    				}
    			}
    		});
    		holder.txtSize.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(holder.chb.isChecked()){holder.chb.setChecked(false);
    				}else{holder.chb.setChecked(true);
    				}
    			}
    		});
    		// Returns false, so the long press is reported as not consumed.
    		holder.txtTitle.setOnLongClickListener(new OnLongClickListener() {
    		
    			@Override
				public boolean onLongClick(View v) {
    				FunctionLongClickOptions(position);
    				return false;
    			}
    		});
    		holder.imageView.setOnLongClickListener(new OnLongClickListener() {
    			@Override
    			public boolean onLongClick(View v) {
    				FunctionLongClickOptions(position);
    				return false;
    			}
    		});
    		holder.txtDate.setOnLongClickListener(new OnLongClickListener() {
    			@Override
    			public boolean onLongClick(View v) {
    				FunctionLongClickOptions(position);
    				return false;
    			}
    		});
    		holder.txtSize.setOnLongClickListener(new OnLongClickListener() {
    			@Override
    			public boolean onLongClick(View v) {
    				FunctionLongClickOptions(position);
    				return false;
    			}
    		});
    		
    		// Recounted from scratch on each draw, however the rows were toggled.
    		selectedCount=0;
    		for(int index = 0; index < size; index++){
    			if (apk_selected[index] == 1) {
    				selectedCount++;
    			}
    		}
    		// Apply a pending select-all / deselect-all
    		if (selectAllState == 1) {
    			selectedCount=size;
    			for(int index = 0; index < size; index++){
    			apk_selected[index] = 1;
    			}
    			selectAllState = 2;
    		} 
    		else if (selectAllState == 3) {
    			selectedCount=0;
    			for(int index = 0; index < size; index++){
    				apk_selected[index] = 0;
    			}
    			selectAllState = 2;
    		}
     		// Drawing the last row also ends any pending state.
     		if(position==size-1){
    	 		selectAllState=2;
    	 	 }
     	return rowView;
       }
        
        /**
         * Per-app menu for the row's package: store page, launch, uninstall, or the system
         * app-info screen.
         */
        protected void FunctionLongClickOptions(final int position) {
			
			CharSequence[]  Optionsitems={ "Open Google Play Link", "Open this App", "Uninstall this App", "Open app info"};
			
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(apk_appname[position]);
			builder.setItems(Optionsitems, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {				
			    	if(item==0){
			    		
			    		//Open Google Play Link of this application
			    		final String appPackageName = apk_packagename[position]; 
			    			try {
			                    // Tries market: first and opens the web store page if no app
			                    // handles that scheme.
			                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			                } catch (ActivityNotFoundException e) {
			                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			                }
			    		}else if(item==1){
			    		 	PackageManager manager = getActivity().getPackageManager();
			    		 	try {
			    		        // Apps without a launcher entry return null, which is turned into
			    		        // the exception caught below, so nothing happens.
			    		        Intent i = manager.getLaunchIntentForPackage(apk_packagename[position]);
			    		        if (i == null)
			    		            throw new PackageManager.NameNotFoundException();
			    		        i.addCategory(Intent.CATEGORY_LAUNCHER);
			    		        startActivity(i);
			    		    } catch (PackageManager.NameNotFoundException e)
			    		    {	
			    		    	
			    		    }
			    		}else
			    		if(item==2){
						    Intent intent = new Intent(Intent.ACTION_DELETE);
						    intent.setData(Uri.parse("package:" + apk_packagename[position]));
						    // Set before the uninstall screen opens so onResume rereads the
						    // packages and drops the removed app.
						    reloadOnResume=true;
						    startActivity(intent);
						    
			    		}else if(item==3){
			    			
			    			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						    Uri uri = Uri.parse("package:" + apk_packagename[position]);
						    intent.setData(uri);
						    startActivity(intent);
			    		}
				    
				    }
				}
			    );
			
			 
			AlertDialog alert = builder.create();
			alert.show();
			
        }
        
        /**
         * Holds one row's views for its click listeners; getView makes a new one on each call.
         */
        class ViewHolder {
        	TextView txtTitle,txtDate,txtSize;
        	ImageView imageView;
        	CheckBox chb;

        	}
        
		}
       
    }
