/*
 * Holds the views of one vehicle row, so CarQueryListItemAdapter can rebind recycled rows through
 * the row tag.
 */
package com.bravodex.huizusellv1.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	ImageView car_type_image;

	TextView car_type;

	TextView type;

	// 车牌号
	TextView car_number;

	// 速度
	TextView car_sudu;

	// 报警状态
	TextView caralarm_status;

	// 位置信息
	TextView car_position;

	// ACC信息
	TextView car_acc;

	// 定位时间
	TextView car_time;
}
