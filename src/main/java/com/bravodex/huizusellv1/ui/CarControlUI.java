/*
 * An Android screen that swaps one container, fragment_layout, between four car-list fragments
 * (all, online, offline, warn) and a map fragment. The two tab buttons choose list or map, and a
 * drop-down popup chooses the category 0–3. In map mode the category goes to the map fragment
 * instead of swapping lists. Three int fields coordinate this: status is the target view,
 * oldstatus is what the container last received (-1 for the map), and perrstatus keeps the
 * category to restore when leaving the map. Each init method must run after status is set, because
 * it swaps fragments by oldstatus and then copies status into it.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.widget.PopupWindowExt;

public class CarControlUI extends AbsUI2{
	public static final String TAG = CarControlUI.class.getSimpleName();
	ImageView image_back,image_type,query_car_image;
	Button btn_tab_carlist,btn_tab_map;
	LayoutInflater mInflater;
	private PopupWindowExt popupWindow;
	private AllCarListFrg allfrgm;
    private OnlineCarListFgm onlinefgm;
    private OfflineCarListFgm offlinefgm;
    private WarnCarListFgm warnfgm;
    MapShowCarFgm mapShowCarFgm;
	/**
	 * MAP is the message code myHandler reacts to after showGendMap queues the map display.
	 */
	public final int MAP = 0;
	public final int CARLIST = 1;
	/**
	 * Values are 0 all, 1 online, 2 offline, 3 warn, -1 map. Because oldstatus starts at 0, the
	 * first initAllCarListFgm call from initMember takes its same-category branch and creates
	 * allfrgm.
	 */
	int status = 0,oldstatus = 0,perrstatus = 0;
	boolean isShowMap = false;
	/**
	 * True only right after the map fragment is created. showMap then skips showTypeCar, since the
	 * new fragment already received the category through setStatus.
	 */
	boolean isFristShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_control_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		mInflater = LayoutInflater.from(context);
		image_back = (ImageView)findViewById(R.id.img_back);
		image_type = (ImageView)findViewById(R.id.image_type);
		query_car_image = (ImageView)findViewById(R.id.query_car_image);
		btn_tab_carlist = (Button)findViewById(R.id.btn_tab_carlist);
		btn_tab_map = (Button)findViewById(R.id.btn_tab_map);
	}
	
	@Override
	protected void initControlEvent() {
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AbsUI.stopUI(ui);
			}
		});
		btn_tab_carlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the map is showing and SharePOperate reports the map loaded. The
				// list restored comes from perrstatus. Example: on the offline list (status 2) a
				// map tap sets perrstatus 2 and status -1; a list tap then sets status 2 and calls
				// initOfflineCarListFgm, which sees oldstatus -1 and hides the map.
				if(isShowMap){
					if(SharePOperate.isMapLoadFinish()){
						changeBg(true);
						isShowMap = false;
						if(perrstatus == 0){
				    		//全部
							status = 0;
							initAllCarListFgm();
				    	}else if(perrstatus == 1){ //在线
			            	status = 1;
			            	initOnlineCarListFgm();
			            }else if(perrstatus == 2){//离线
			            	status = 2;
			            	initOfflineCarListFgm();
			            }else if(perrstatus == 3){ //出警
			            	status = 3;
			            	initWarnCarListFgm();
			            }
					}
				}
			}
		});
		btn_tab_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until SharePOperate.isLoadFinish is true, and again while the map is
				// already showing.
				if(SharePOperate.isLoadFinish()){
					isFristShow = false;
					if(!isShowMap){
						// The current category is saved before status is overwritten with -1, so
						// the list tab can restore it.
						perrstatus = status;
						changeBg(false);
						isShowMap = true;
						// Set before showGendMap so that method stores -1 into oldstatus. The init
						// methods read -1 as "hide the map" rather than remove a list.
						status = -1;  //地图状态
						showGendMap();
					}
				}
			}
		});
		query_car_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, CarControlQueryUI.class);
				// The transition is applied right after the start call so it animates the screen
				// just launched.
				CarControlUI.this.overridePendingTransition(R.anim.in,R.anim.exit); 
			}
		});
		image_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup and its four listeners are built once on the first tap and reused on
				// later taps.
				if (popupWindow == null) {
					View popupView = mInflater.inflate(R.layout.popu_layout, null);
					popupWindow = new PopupWindowExt(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					TextView all_type = (TextView)popupView.findViewById(R.id.all_type);
					TextView online_type = (TextView)popupView.findViewById(R.id.online_type);
					TextView offline_type = (TextView)popupView.findViewById(R.id.offline_type);
					TextView warn_type = (TextView)popupView.findViewById(R.id.warn_type);
					all_type.setOnClickListener(all_click);
					online_type.setOnClickListener(online_click);
					offline_type.setOnClickListener(offline_click);
					warn_type.setOnClickListener(warn_click);
				}
				popupWindow.showAsDropDown(image_type, 0, 0);
			}
		});
	}
	
	/**
	 * true highlights the list tab and false the map tab. A resource id of 0 clears the other
	 * tab's background.
	 */
	private void changeBg(boolean isShowList){
		if(isShowList){
			btn_tab_carlist.setBackgroundResource(R.drawable.tab_left_bg);
			btn_tab_map.setBackgroundResource(0);
		}else{
			btn_tab_carlist.setBackgroundResource(0);
			btn_tab_map.setBackgroundResource(R.drawable.tab_right_bg);
		}
	}
	
	
	/**
	 * All four category listeners share one shape. In map mode they record the category in
	 * perrstatus and filter the map with the same code. In list mode they set status first,
	 * because the init method copies it into oldstatus.
	 */
	View.OnClickListener all_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
        	status = 0;
        	if(isShowMap){
        		perrstatus = 0;
				mapShowCarFgm.showTypeCar(0);
        	}else{
        		isShowMap = false;
        		changeBg(true);
        	    initAllCarListFgm();
        	}
		}
	};
	View.OnClickListener warn_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
        	status = 3;
        	if(isShowMap){
        		perrstatus = 3;
				mapShowCarFgm.showTypeCar(3);
        	}else{
        		isShowMap = false;
        		changeBg(true);
        		initWarnCarListFgm();
        	}
		}
	};
	View.OnClickListener online_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
        	status = 1;
        	if(isShowMap){
        		perrstatus = 1;
				mapShowCarFgm.showTypeCar(1);
        	}else{
        		isShowMap = false;
        		changeBg(true);
        		initOnlineCarListFgm();
        	}
		}
	};
	View.OnClickListener offline_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
        	status = 2;
        	if(isShowMap){
        		perrstatus = 2;
				mapShowCarFgm.showTypeCar(2);
        	}else{
        		isShowMap = false;
        		changeBg(true);
        		initOfflineCarListFgm();
        	}
		}
	};
	
	
	/**
	 * If the warn list is already current, it is re-added only when detached, or created when
	 * null. Otherwise a new fragment replaces the previous list, which is removed, or the map,
	 * which is only hidden. An oldstatus outside 0–3 and -1 would leave the new fragment
	 * unattached.
	 */
	protected void initWarnCarListFgm(){
		if(oldstatus == 3){
			if(warnfgm != null){
				if(!warnfgm.isAdded()){
					super.addFgm(R.id.fragment_layout, warnfgm);
					super.showFgm(warnfgm);
				}
			}else{
				warnfgm = new WarnCarListFgm();
				super.addFgm(R.id.fragment_layout, warnfgm);
				super.showFgm(warnfgm);
			}
		}else{
			// A fresh instance is made on every category change, so list state is not kept across
			// switches, while the map fragment is hidden and reused.
			warnfgm = new WarnCarListFgm();
			if(oldstatus == 0){
				super.removeFgm(allfrgm);
				super.addFgm(R.id.fragment_layout, warnfgm);
				super.showFgm(warnfgm);
			}else if(oldstatus == 1){
				super.removeFgm(onlinefgm);
				super.addFgm(R.id.fragment_layout, warnfgm);
				super.showFgm(warnfgm);
			}else if(oldstatus == 2){
				super.removeFgm(offlinefgm);
				super.addFgm(R.id.fragment_layout, warnfgm);
				super.showFgm(warnfgm);
			}else if(oldstatus == -1){
				super.hideFgm(mapShowCarFgm);
				super.addFgm(R.id.fragment_layout, warnfgm);
				super.showFgm(warnfgm);
			}
		}
		oldstatus = status;
	}
	
	/**
	 * Same swap logic as initWarnCarListFgm, for category 2.
	 */
	protected void initOfflineCarListFgm(){
		if(oldstatus == 2){
			if(offlinefgm != null){
				if(!offlinefgm.isAdded()){
					super.addFgm(R.id.fragment_layout, offlinefgm);
					super.showFgm(offlinefgm);
				}
			}else{
				offlinefgm = new OfflineCarListFgm();
				super.addFgm(R.id.fragment_layout, offlinefgm);
				super.showFgm(offlinefgm);
			}
		}else{
			offlinefgm = new OfflineCarListFgm();
			if(oldstatus == 0){
				super.removeFgm(allfrgm);
				super.addFgm(R.id.fragment_layout, offlinefgm);
				super.showFgm(offlinefgm);
			}else if(oldstatus == 1){
				super.removeFgm(onlinefgm);
				super.addFgm(R.id.fragment_layout, offlinefgm);
				super.showFgm(offlinefgm);
			}else if(oldstatus == 3){
				super.removeFgm(warnfgm);
				super.addFgm(R.id.fragment_layout, offlinefgm);
				super.showFgm(offlinefgm);
			}else if(oldstatus == -1){
				super.hideFgm(mapShowCarFgm);
				super.addFgm(R.id.fragment_layout, offlinefgm);
				super.showFgm(offlinefgm);
			}
		}
		oldstatus = status;
	}
	
	/**
	 * Same swap logic, for category 1.
	 */
	protected void initOnlineCarListFgm(){
        if(oldstatus == 1){
        	if(onlinefgm != null){
				if(!onlinefgm.isAdded()){
					super.addFgm(R.id.fragment_layout, onlinefgm);
					super.showFgm(onlinefgm);
				}	
			}else{
				onlinefgm = new OnlineCarListFgm();
				super.addFgm(R.id.fragment_layout, onlinefgm);
				super.showFgm(onlinefgm);
			}
        }else{
        	onlinefgm = new OnlineCarListFgm();
        	if(oldstatus == 0){
				super.removeFgm(allfrgm);
				super.addFgm(R.id.fragment_layout, onlinefgm);
				super.showFgm(onlinefgm);
			}else if(oldstatus == 2){
				super.removeFgm(offlinefgm);
				super.addFgm(R.id.fragment_layout, onlinefgm);
				super.showFgm(onlinefgm);
			}else if(oldstatus == 3){
				super.removeFgm(warnfgm);
				super.addFgm(R.id.fragment_layout, onlinefgm);
				super.showFgm(onlinefgm);
			}else if(oldstatus == -1){
				super.hideFgm(mapShowCarFgm);
				super.addFgm(R.id.fragment_layout, onlinefgm);
				super.showFgm(onlinefgm);
			}
        }
        oldstatus = status;
    }
	
	/**
	 * Also gives the first display: from initMember, oldstatus is 0 and allfrgm null, so it
	 * creates, adds and shows the all list.
	 */
	protected void initAllCarListFgm(){
		if(oldstatus == 0){
			if(allfrgm != null){
				if(!allfrgm.isAdded()){
					super.addFgm(R.id.fragment_layout, allfrgm);
					super.showFgm(allfrgm);
				}
			}else{
				allfrgm = new AllCarListFrg();
				super.addFgm(R.id.fragment_layout, allfrgm);
				super.showFgm(allfrgm);
			}
		}else{
			allfrgm = new AllCarListFrg();
			if(oldstatus == 1){
				super.removeFgm(onlinefgm);
				super.addFgm(R.id.fragment_layout, allfrgm);
				super.showFgm(allfrgm);
			}else if(oldstatus == 2){
				super.removeFgm(offlinefgm);
				super.addFgm(R.id.fragment_layout, allfrgm);
				super.showFgm(allfrgm);
			}else if(oldstatus == 3){
				super.removeFgm(warnfgm);
				super.addFgm(R.id.fragment_layout, allfrgm);
				super.showFgm(allfrgm);
			}else if(oldstatus == -1){
				super.hideFgm(mapShowCarFgm);
				super.addFgm(R.id.fragment_layout, allfrgm);
				super.showFgm(allfrgm);
			}
		}
		oldstatus = status;
	}
	

	/**
	 * The map fragment is created once and gets perrstatus through setStatus. The current list is
	 * removed, and the map is added if not yet attached but kept hidden. It is shown later through
	 * the handler. oldstatus -1 has no branch, which the map tab's isShowMap check keeps out of
	 * reach.
	 */
	protected void showGendMap(){
		if(mapShowCarFgm == null){
			mapShowCarFgm = new MapShowCarFgm();
			isFristShow = true;
			mapShowCarFgm.setStatus(perrstatus);
		}

    	if(oldstatus == 0){
			super.removeFgm(allfrgm);
			if(!mapShowCarFgm.isAdded()) super.addFgm(R.id.fragment_layout, mapShowCarFgm);
			super.hideFgm(mapShowCarFgm);
		}else if(oldstatus == 1){
			super.removeFgm(onlinefgm);
			if(!mapShowCarFgm.isAdded()) super.addFgm(R.id.fragment_layout, mapShowCarFgm);
			super.hideFgm(mapShowCarFgm);
		}else if(oldstatus == 2){
			super.removeFgm(offlinefgm);
			if(!mapShowCarFgm.isAdded()) super.addFgm(R.id.fragment_layout, mapShowCarFgm);
			super.hideFgm(mapShowCarFgm);
		}else if(oldstatus == 3){
			super.removeFgm(warnfgm);
			if(!mapShowCarFgm.isAdded()) super.addFgm(R.id.fragment_layout, mapShowCarFgm);
			super.hideFgm(mapShowCarFgm);
		}
    	oldstatus = status;
    	// Showing is deferred to a later pass of the main message queue; handleMessage shows the
    	// map only if it is attached by then.
    	myHandler.sendEmptyMessage(MAP);
	}
	
	@Override
	protected void initMember() {
    	initAllCarListFgm();
    	super.setSlideFinishEnabled(false);
	}
	
	/**
	 * Only MAP is handled; every message is still passed to the base Handler afterwards.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MAP:
					if(mapShowCarFgm.isAdded())
						showMap();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * After the first display, every later return to the map pushes the remembered category into
	 * the fragment with showTypeCar.
	 */
	protected void showMap(){
		super.showFgm(mapShowCarFgm);
		if(!isFristShow){
			mapShowCarFgm.showTypeCar(perrstatus);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Fragment references are dropped before the base class runs its own teardown.
		if (allfrgm != null)
			allfrgm = null;
		if (onlinefgm != null)
			onlinefgm = null;
		if (offlinefgm != null)
			offlinefgm = null;
		if (warnfgm != null)
			warnfgm = null;
		if(mapShowCarFgm != null)
			mapShowCarFgm = null;
		super.onDestroy();
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
