/*
 * Shows a list of vehicles and resolves a street address for each one from its latitude and
 * longitude, one entry at a time. Construction, and any notifyDataSetChanged while searchIndex is
 * 0, post MSG_LOAD_ADDRESS to loadHandler. The handler sends one asynchronous reverse-geocode
 * query, and onRegeocodeSearched stores the answer in addressList and posts the next step. The
 * loading and restartLoading flags make sure only one chain runs at a time. getView reads
 * addressList by row position, so addressList must stay aligned with messages.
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
import com.tools.util.DatetimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarQueryListItemAdapter extends BaseAdapter implements
		GeocodeSearch.OnGeocodeSearchListener {

	List<CarListReturnBean> messages;
	Context context;
	LayoutInflater inflater;
	GeocodeSearch geocoderSearch;
	/**
	 * Entry i holds the resolved address for messages[i], or "" when there is none. During a chain
	 * the list is only appended to, so its size always equals searchIndex.
	 */
	public List<String> addressList = new ArrayList<String>();
	/**
	 * Index of the next entry to resolve. A value of 0 marks the start of a chain, and
	 * notifyDataSetChanged tests for that value.
	 */
	public int searchIndex = 0;
	/**
	 * True while a lookup chain is running.
	 */
	private boolean loading = false;
	/**
	 * Set when loading is asked to start again from the first entry while a chain is running.
	 */
	private boolean restartLoading = false;
	private static final int MSG_LOAD_ADDRESS = 1;
	/**
	 * Runs one step of the chain for each MSG_LOAD_ADDRESS. At most one query is outstanding at a
	 * time, because the next step is posted only from onRegeocodeSearched.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_ADDRESS:
				// Once searchIndex is past the end, the message only ends loading.
				if (searchIndex < messages.size()) {
					// entries without a latitude get an empty address
					while (messages.get(searchIndex).getDD_Latitude() == null) {
						addressList.add("");
						searchIndex++;
						// Reaching the end while skipping stops the chain here and redraws the
						// rows; no query is sent.
						if (searchIndex >= messages.size()) {
							loading = false;
							notifyDataSetChanged();
							return;
						}
					}
					// entries without a latitude or longitude get an empty address
					while (messages.get(searchIndex).getDD_Latitude() == null
							|| messages.get(searchIndex).getDD_Longitude() == null) {
						addressList.add("");
						searchIndex++;
						if (searchIndex >= messages.size()) {
							loading = false;
							notifyDataSetChanged();
							return;
						}
					}
					// The lookup uses a 200 radius around the point with GPS coordinates. Its
					// answer arrives in onRegeocodeSearched, which advances searchIndex, so the
					// handler does not advance it here.
					RegeocodeQuery query = new RegeocodeQuery(
							new LatLonPoint(messages.get(searchIndex)
									.getDD_Latitude(), messages.get(
									searchIndex).getDD_Longitude()), 200,
							GeocodeSearch.GPS);
					geocoderSearch.getFromLocationAsyn(query);
					super.handleMessage(msg);
				} else {
					loading = false;
				}
				return;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Address loading starts immediately. With an empty list, the first message finds searchIndex
	 * 0 not below size 0 and only clears loading.
	 */
	public CarQueryListItemAdapter(List<CarListReturnBean> messages,
			Context context) {
		this.messages = messages;
		this.context = context;
		inflater = LayoutInflater.from(context);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		loading = true;
		loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
	}

	/**
	 * Resets the chain without starting it. A following notifyDataSetChanged sees searchIndex 0
	 * and starts a new chain, or flags a restart of the one running, so call the two in that
	 * order.
	 */
	public void reloadDateSet() {
		searchIndex = 0;
		addressList.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		// Loading restarts only when searchIndex is 0. The final call from onRegeocodeSearched has
		// searchIndex at the end, so it only redraws the rows.
		// While a chain is running, that chain starts over instead of a second one being started.
		if (searchIndex == 0) {
			// The list is cleared because the new chain appends again from index 0, and stale
			// entries would shift every address by their count.
			addressList.clear();
			if (loading) {
				restartLoading = true;
			} else {
				loading = true;
				restartLoading = false;
				loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public CarListReturnBean getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.carlist_query_item_layout,
					null);
			holder.car_type_image = (ImageView) convertView
					.findViewById(R.id.car_type_image);
			holder.car_type = (TextView) convertView
					.findViewById(R.id.car_type);
			holder.car_number = (TextView) convertView
					.findViewById(R.id.car_number);
			holder.car_sudu = (TextView) convertView
					.findViewById(R.id.car_sudu);
			holder.car_position = (TextView) convertView
					.findViewById(R.id.car_position);
			holder.car_acc = (TextView) convertView.findViewById(R.id.car_acc);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.car_time = (TextView) convertView.findViewById(R.id.car_time);
			holder.caralarm_status = (TextView) convertView
					.findViewById(R.id.caralarm_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarListReturnBean bean = messages.get(position);
		// The vehicle type name selects the car, bus or truck drawable set, and the status color
		// selects the drawable within it, matched case-insensitively. The chosen bitmap is rotated
		// by the vehicle's direction.
		if (bean.getCarTypeName().equals("小车")) {
			if (bean.getStatusColor().equalsIgnoreCase("Blue")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.car_blue_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Red")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.car_red_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.car_gray_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Green")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.car_green_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			}
		} else if (bean.getCarTypeName().equals("客车")) {
			if (bean.getStatusColor().equalsIgnoreCase("Blue")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.bus_blue_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Red")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.bus_red_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.bus_gray_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Green")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.bus_green_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			}
		} else if (bean.getCarTypeName().equals("货车")) {
			if (bean.getStatusColor().equalsIgnoreCase("Blue")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.truck_blue_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Red")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.truck_red_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Gray")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.truck_gray_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			} else if (bean.getStatusColor().equalsIgnoreCase("Green")) {
				Bitmap carBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.truck_green_1)).getBitmap();
				Bitmap rotatezoomBitmap = rotateCarBitmap(carBitmap, bean.getDD_Direction());
				holder.car_type_image.setImageBitmap(rotatezoomBitmap);
			}
		} else {
			// An unrecognized type name falls back to the gray car drawable, without rotation.
			holder.car_type_image.setImageResource(R.drawable.car_gray_1);
		}
		holder.car_type.setText(bean.getVehicleTypeTxt() + "/");
		TextPaint ct = holder.car_type.getPaint();
		ct.setFakeBoldText(true);
		holder.car_number.setText(bean.getCarNumber());
		TextPaint cn = holder.car_number.getPaint();
		cn.setFakeBoldText(true);
		// A speed of 60 displays as "60km/h".
		holder.car_sudu.setText(bean.getDD_Speed() + "km/h");
		if (bean.getAlarmText() == null || bean.getAlarmText().trim().equals("")) {
			holder.caralarm_status.setText("报警状态：无");
		} else {
			// Concatenating the Spanned from Html.fromHtml with a String calls toString. The
			// markup tags are dropped and no styling is kept.
			holder.caralarm_status.setText("报警状态："+Html.fromHtml(bean.getAlarmText()));
		}
		// An address carried by the bean wins. Otherwise the address resolved for this position is
		// shown and copied into the bean, so later binds use it even after addressList is cleared.
		if (bean.getAddress() == null || bean.getAddress().equals("")) {
			if (position < addressList.size() && addressList.get(position) != null
					&& addressList.get(position).length() > 0) {
				holder.car_position.setText(addressList.get(position));
				bean.setAddress(addressList.get(position));
			} else {
				holder.car_position.setText("暂无地址信息");
			}
		} else {
			holder.car_position.setText(bean.getAddress());
		}
		
		// When getIsSXWY is 1 the row shows the remaining battery percentage, for example
		// "剩余电量:80%". Otherwise it shows the ACC text.
		if (bean.getIsSXWY() == 1) {
			holder.car_acc.setText("剩余电量:" + bean.getDD_DumpEnergy() + "%");
		} else {
			holder.car_acc.setText("ACC:" + bean.getAccText());
		}
		// Parses the raw time with pattern "yyyy-MM-dd HH:mm", then reformats it for display with
		// DatetimeUtil.
		Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",
				bean.getDD_Time());
		holder.car_time.setText(DatetimeUtil.toDatetimeString2(date));
		return convertView;
	}
	
    /** 
     * 旋转角度的bitmap
     * @param bitmap
     * @param orientationDegree
     * @return
     */
    public Bitmap rotateCarBitmap(Bitmap bitmap, int orientationDegree){
        // The rotation is about the origin. createBitmap then fits the output to the rotated
        // bounds, so a 40x20 bitmap turned 90 degrees becomes 20x40. Angles that are not right
        // angles enlarge the output to its bounding box. filter=true smooths the result.
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree);
        try{
        	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,  
                    true);
        } catch(OutOfMemoryError e){
        	// keep the unrotated bitmap
        }
        return bitmap;
    }

	/**
	 * Left empty because only reverse queries are sent.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Loading was asked to start again while this query was pending, so its result is dropped.
		if (restartLoading) {
			restartLoading = false;
			loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
			return;
		}
		// Every result adds an entry and moves on to the next one. Without rCode 0 and a formatted
		// address, the entry is empty.
		String addressName = "";
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				// Joins province, city, district, neighborhood, township, street and building with
				// no separators.
				addressName = address.getProvince()
						+ address.getCity() + address.getDistrict()
						+ address.getNeighborhood() + address.getTownship()
						+ address.getStreetNumber().getStreet()
						+ address.getBuilding();
			}
		}
		// Example with three entries, the second with no longitude. Result 0 appends and sets
		// searchIndex to 1. The handler appends "" for entry 1 and queries entry 2. That result
		// appends, reaching 3, which ends the chain and redraws.
		addressList.add(addressName);
		searchIndex++;
		if (searchIndex >= messages.size()) {
			loading = false;
			notifyDataSetChanged();
		} else {
			loadHandler.sendEmptyMessage(MSG_LOAD_ADDRESS);
		}
	}
}
