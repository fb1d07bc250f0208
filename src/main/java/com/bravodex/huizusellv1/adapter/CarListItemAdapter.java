/*
 * Feeds a car list view and fills in street addresses for the cars one at a time through AMap
 * reverse geocoding. The constructor posts MSG_LOAD_ADDRESS. The handler starts at searchIndex,
 * appends an empty entry for each car without coordinates, converts the next car's WGS-84 position
 * to GCJ-02 and sends one asynchronous query. onRegeocodeSearched appends the answer and posts the
 * next message until the list is exhausted, then refreshes the view. addressList runs parallel to
 * lists by position. getView reads it and copies found addresses into the beans. queryPending and
 * restartLoading let a refresh from index 0 restart the chain without overlapping a query that is
 * in flight.
 */
package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.tools.location.ConvertGps;
import com.tools.util.DatetimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarListItemAdapter extends BaseAdapter implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * The caller's list is stored as given, so items it adds or removes change getCount and the
	 * geocoding walk directly.
	 */
	List<CarListReturnBean> lists;
	Context context;
	LayoutInflater inflater;
	GeocodeSearch geocoderSearch;
	private static final int MSG_LOAD_ADDRESS = 1;
	/**
	 * Entry i holds the address found for lists entry i; entries are appended strictly in order,
	 * so the list only covers cars already processed.
	 */
	public List<String> addressList = new ArrayList<String>();
	/**
	 * The next car to geocode; each path that appends to addressList also increments it, and 0 is
	 * what lets notifyDataSetChanged restart loading.
	 */
	public int searchIndex=0;
	/**
	 * True from the moment a query is sent until its callback runs, so a restart can be deferred
	 * instead of starting a second concurrent chain.
	 */
	private boolean queryPending = false;
	/**
	 * Set when geocoding is asked to start again from the first car while a query is pending.
	 */
	private boolean restartLoading = false;

	public CarListItemAdapter(List<CarListReturnBean> lists,Context context){
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Loading starts as soon as the adapter is built; the message is handled later on the
		// handler's looper.
		loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
	}

	/**
	 * Only resets progress and does not post a message; the next notifyDataSetChanged sees index 0
	 * and starts the walk.
	 */
	public void reloadDateSet(){
		searchIndex =0;
		addressList.clear();
	}
	
	@Override
	public void notifyDataSetChanged() {
	    // Restarts loading only from index 0. The final refresh from onRegeocodeSearched runs with
	    // searchIndex equal to the list size, so it does not restart the chain. While a query is
	    // pending, the chain starts over when its result arrives instead of a second one starting.
	    if (searchIndex == 0) {
	        addressList.clear();
	        if (queryPending) {
	            restartLoading = true;
	        } else if (!loadHandler.hasMessages(MSG_LOAD_ADDRESS)) {
	            loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
	        }
	    }
	    super.notifyDataSetChanged();
	}

	Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_LOAD_ADDRESS:
				if(searchIndex<lists.size()){
					// 跳过没有经纬度的车辆，对下一辆发起逆地理编码
					do{
						// Cars with null latitude, and in the inner loop those with null
						// longitude, get an empty entry and are skipped; e.g. with three cars
						// where car 0 lacks latitude, addressList becomes [""], searchIndex 1, and
						// the query is sent for car 1.
						if(lists.get(searchIndex).getDD_Latitude()!=null){
							do{
								if(lists.get(searchIndex).getDD_Latitude()!=null && lists.get(searchIndex).getDD_Longitude()!=null){
									// The converter takes longitude then latitude and returns them
									// in that order, so the point below is built as (mPosb[1],
									// mPosb[0]), latitude first.
									double[] mPosb = ConvertGps.fromWgs84ToGcj02(lists.get(searchIndex).getDD_Longitude(), lists.get(searchIndex).getDD_Latitude());
									if(mPosb!=null){
										// Asks for addresses within 200 metres of the converted
										// point, given in AMap's own coordinate system.
										RegeocodeQuery mQuery = new RegeocodeQuery(new LatLonPoint(mPosb[1], mPosb[0]),200f, GeocodeSearch.AMAP);
										queryPending = true;
										geocoderSearch.getFromLocationAsyn(mQuery);
									}
									// Returns after one query; the chain continues only from
									// onRegeocodeSearched.
									super.handleMessage(msg);
									return;
								}
								addressList.add("");
								searchIndex++;
							}while(searchIndex<lists.size());
							// Reached when every remaining car lacked coordinates; searchIndex now
							// equals the list size, so this refresh does not restart loading.
							CarListItemAdapter.this.notifyDataSetChanged();
							return;
						}
						addressList.add("");
						searchIndex++;
					}while(searchIndex<lists.size());
					CarListItemAdapter.this.notifyDataSetChanged();
				}
				return;
			default:
				break;
			}
			super.handleMessage(msg);
		}   
	};
	
	
	//高德接口返回结果
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult mRegeocodeResult,int rCode) {
		// Every result appends an entry and advances the index; only rCode 0 with a formatted
		// address gives a non-empty entry.
		queryPending = false;
		// The result belongs to the run that was reset, so it is dropped without appending, and
		// loading starts again from the reset index.
		if (restartLoading) {
			restartLoading = false;
			loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
			return;
		}
		String addressDetail = "";
		// Only rCode 0 counts as success; the address is the province, city, district,
		// neighbourhood, township, street and building joined with no separators.
		if (rCode == 0) {
			if (mRegeocodeResult != null && mRegeocodeResult.getRegeocodeAddress() != null
					&& mRegeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress row = mRegeocodeResult.getRegeocodeAddress();
				addressDetail = row.getProvince()+row.getCity()+row.getDistrict()+row.getNeighborhood()+row.getTownship()+row.getStreetNumber().getStreet()+row.getBuilding();
			}
		}
		addressList.add(addressDetail);
		searchIndex++;
		// After the last car the view is refreshed so getView can read the addresses; searchIndex
		// is non-zero here, so the refresh does not clear them.
		if(searchIndex>=lists.size()){
			notifyDataSetChanged();
			return;
		}else{
			loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
		}
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public CarListReturnBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rotates by directions degrees; if memory runs out, the unrotated original is returned so the
	 * row still gets an icon.
	 */
	public Bitmap rotateCarBitmap(Bitmap bitmap,int directions){
		
		Matrix matrix = new Matrix(); 
		matrix.setRotate(directions); 
		//内存不足时返回原图
		try {
			// The last argument enables bitmap filtering, which smooths the edges of the rotated
			// image.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		
		return bitmap;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Row views are inflated once and reused; the holder saves repeated findViewById calls for
		// recycled rows.
		if(view == null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.carlist_item_layout, null);
			viewHolder.car_type_image = (ImageView)view.findViewById(R.id.car_type_image);
			viewHolder.car_type = (TextView) view.findViewById(R.id.car_type);
			viewHolder.car_number = (TextView) view.findViewById(R.id.car_number);
			viewHolder.car_sudu = (TextView) view.findViewById(R.id.car_sudu);
			viewHolder.car_position = (TextView) view.findViewById(R.id.car_position);
			viewHolder.car_acc = (TextView) view.findViewById(R.id.car_acc);
			viewHolder.car_time = (TextView) view.findViewById(R.id.car_time);
			viewHolder.caralarm_status = (TextView) view.findViewById(R.id.caralarm_status);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		/*********************************设置小车图标**************************************/
		CarListReturnBean carListReturnBean = lists.get(position);
		// The icon depends on the type name and the status colour, which is matched ignoring case,
		// and is rotated by the car's direction; an unknown type falls back to the gray car
		// drawable.
		if (carListReturnBean.getCarTypeName().equals("小车")) {
			if (carListReturnBean.getStatusColor().equalsIgnoreCase("Blue")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.car_blue_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			} else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Red")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.car_red_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			} else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.car_gray_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}else if(carListReturnBean.getStatusColor().equalsIgnoreCase("Green")){
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.car_green_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}
		} else if (carListReturnBean.getCarTypeName().equals("客车")) {
			if (carListReturnBean.getStatusColor().equalsIgnoreCase("Blue")) {
				
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.bus_blue_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			} else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Red")) {
				
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.bus_red_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.bus_gray_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Green")) {
				
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.bus_green_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}
		} else if (carListReturnBean.getCarTypeName().equals("货车")) {
			if (carListReturnBean.getStatusColor().equalsIgnoreCase("Blue")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.truck_blue_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			} else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Red")) {
				
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.truck_red_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			} else if (carListReturnBean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.truck_gray_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}else if(carListReturnBean.getStatusColor().equalsIgnoreCase("Green")){
				Bitmap Bitmapcar = rotateCarBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.truck_green_1)).getBitmap(), carListReturnBean.getDD_Direction());
				viewHolder.car_type_image.setImageBitmap(Bitmapcar);
			}
		}else{
			//不能识别
			viewHolder.car_type_image.setImageResource(R.drawable.car_gray_1);
		}
		
		//车辆名称
		viewHolder.car_type.setText(carListReturnBean.getVehicleTypeTxt()+"/");
		TextPaint paint = viewHolder.car_type.getPaint();
		paint.setFakeBoldText(true);
		//车牌号
		viewHolder.car_number.setText(carListReturnBean.getCarNumber()); 
		TextPaint carnumberPaint = viewHolder.car_number.getPaint();
		carnumberPaint.setFakeBoldText(true);
		//车速
		viewHolder.car_sudu.setText(carListReturnBean.getDD_Speed()+"km/h");
		
		
		//车辆报警状态
		if(carListReturnBean.getAlarmText()!=null&&!carListReturnBean.getAlarmText().trim().equals("")){
			viewHolder.caralarm_status.setText("报警状态："+(Html.fromHtml(carListReturnBean.getAlarmText())));
		}else{
			viewHolder.caralarm_status.setText("报警状态：无");
		}
		//根据经纬度显示位置
		if(lists.get(position).getAddress()!=null&&!lists.get(position).getAddress().equals("")){
			 viewHolder.car_position.setText(lists.get(position).getAddress());
		}else{
			// The size check is needed because addressList fills in gradually and may be shorter
			// than the list while loading is still running.
			if (position<addressList.size()
	                && addressList.get(position) != null&&addressList.get(position).length()>0) {
	            viewHolder.car_position.setText(addressList.get(position));
	            lists.get(position).setAddress(addressList.get(position));
	            
	        }  else {
	            viewHolder.car_position.setText("暂无地址信息");
	        }
		}
		//IsSXWY为1时显示剩余电量，否则显示ACC状态
		if(carListReturnBean.getIsSXWY()==1){
			viewHolder.car_acc.setText("剩余电量:"+carListReturnBean.getDD_DumpEnergy()+"%");
		}else{
			viewHolder.car_acc.setText("ACC:"+carListReturnBean.getAccText());
		}
		// The timestamp is parsed with the pattern "yyyy-MM-dd HH:mm" and then reformatted by
		// DatetimeUtil for display.
		Date dateAccTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", carListReturnBean.getDD_Time());
		viewHolder.car_time.setText(DatetimeUtil.toDatetimeString2(dateAccTime));
		return view;
	} 

	/**
	 * Holds the views of one inflated row, stored as the view's tag so that recycled rows skip the
	 * lookups.
	 */
	class ViewHolder{
		ImageView car_type_image;
		TextView car_type;//车辆类型
		TextView car_number;//车辆牌号
		TextView car_sudu;//车辆速度
		TextView car_position;//车辆位置
		TextView car_acc;//车辆acc状态
		TextView car_time;//车辆接收时间
		TextView caralarm_status;
	}
}
