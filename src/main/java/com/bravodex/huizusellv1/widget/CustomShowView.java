/*
 * Builds a damage-entry form from an inflated layout: eight direction toggles, each showing a
 * block of six damage-type labels and a remark box, plus a photo strip. Toggle and label clicks
 * keep three things in step: the view's selected flag, its tag used as a non-null marker, and the
 * shared lists (positions and one type list per direction). The photo upload area and type
 * container are visible only while at least one direction is selected. A caller reads results by
 * calling numberPositions, which turns positions, the type lists and the remarks into Direction
 * beans, then typeISNull on that result, and getImage to Base64-encode the photos collected by
 * showPhoto.
 */
package com.bravodex.huizusellv1.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.Direction;
import com.bravodex.huizusellv1.http.bean.ImageBean;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.tools.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnClickListener for the type labels of every direction except qian, whose labels get
 * their own anonymous listeners in initEvent.
 */
public class CustomShowView extends LinearLayout implements View.OnClickListener {
	/**
	 * Per-direction blocks, each shown or hidden by its toggle; clearStatus requires each to hold
	 * two LinearLayout rows of type labels at child indexes 1 and 2.
	 */
	LinearLayout qian_layout, hou_layout, zuo_layout, you_layout,
			zuoqian_layout, youqian_layout, zuohou_layout, youhou_layout;
	TextView qian_type_one, qian_type_two, qian_type_three, qian_type_four,
			qian_type_five, qian_type_six;
	TextView hou_type_one, hou_type_two, hou_type_three, hou_type_four,
			hou_type_five, hou_type_six;
	TextView zuo_type_one, zuo_type_two, zuo_type_three, zuo_type_four,
			zuo_type_five, zuo_type_six;
	TextView you_type_one, you_type_two, you_type_three, you_type_four,
			you_type_five, you_type_six;
	TextView zuoqian_type_one, zuoqian_type_two, zuoqian_type_three,
			zuoqian_type_four, zuoqian_type_five, zuoqian_type_six;
	TextView youqian_type_one, youqian_type_two, youqian_type_three,
			youqian_type_four, youqian_type_five, youqian_type_six;
	TextView zuohou_type_one, zuohou_type_two, zuohou_type_three,
			zuohou_type_four, zuohou_type_five, zuohou_type_six;
	TextView youhou_type_one, youhou_type_two, youhou_type_three,
			youhou_type_four, youhou_type_five, youhou_type_six;
	/**
	 * The toggles ss_position_one to ss_position_eight stand for direction codes 1 to 8, in the
	 * same order as the blocks above: qian, hou, zuo, you, zuoqian, youqian, zuohou, youhou.
	 */
	TextView ss_position, ss_position_one, ss_position_two, ss_position_three,
			ss_position_four, ss_position_five, ss_position_six,
			ss_position_seven, ss_position_eight;
	/**
	 * One remark box per direction, read by numberPositions; the text is trimmed before it is
	 * stored as a memo.
	 */
	EditText qian_remark, hou_remark, zuo_remark, you_remark, zuoqian_remark,
			youqian_remark, zuohou_remark, youhou_remark;
	/**
	 * Reused list that numberPositions clears and refills, so each call returns this same instance
	 * and an earlier result changes along with it.
	 */
	List<Direction> directions;
	boolean isNeedShow = false;
	/**
	 * Codes "1" to "8" of the selected directions, in click order. A toggle adds its code only
	 * when untagged and removes it only when tagged, so each code appears at most once.
	 */
	List<String> positions;
	/**
	 * Label texts picked in the qian block; the seven lists below do the same for their blocks,
	 * and each is emptied when its direction is deselected.
	 */
	List<String> qiantypes;
	List<String> houypes;
	List<String> zuotypes;
	List<String> youtypes;
	List<String> zuoqiantypes;
	List<String> youqiantypes;
	List<String> zuohoutypes;
	List<String> youhoutypes;
	List<Integer> int_types;
	Context context;
	LayoutInflater inflater;
	AddImageView add_photo;
	TextView ss_type;
	/**
	 * Stays -1 within this class; the toggles store it as their tag, where only its being non-null
	 * matters, and haveSelect compares tags against it.
	 */
	int position = -1;
	LinearLayout upload_photo_layout, show_photo_layout, type_container_layout;
	/**
	 * Bitmaps in the same order as the thumbnails in show_photo_layout; showPhoto appends and the
	 * delete handler removes the matching instance.
	 */
	List<Bitmap> bitmaps;
	/**
	 * Reused output list of getImage, cleared and refilled on each call.
	 */
	List<ImageBean> iamges;

	/**
	 * Each constructor stores the context before calling initView, which checks it and inflates
	 * the layout with it.
	 */
	public CustomShowView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public CustomShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Creates the lists, inflates the layout, looks up every child view and attaches the whole
	 * tree to this view. If context is null, nothing is built and every view field stays null.
	 */
	private void initView() {
		if (context != null) {
			directions = new ArrayList<Direction>();
			bitmaps = new ArrayList<Bitmap>();
			iamges = new ArrayList<ImageBean>();
			positions = new ArrayList<String>();
			qiantypes = new ArrayList<String>();
			houypes = new ArrayList<String>();
			zuotypes = new ArrayList<String>();
			youtypes = new ArrayList<String>();
			zuoqiantypes = new ArrayList<String>();
			youqiantypes = new ArrayList<String>();
			zuohoutypes = new ArrayList<String>();
			youhoutypes = new ArrayList<String>();
			int_types = new ArrayList<Integer>();
			inflater = LayoutInflater.from(context);
			// Inflated without a parent, so the root gets no layout params from the XML; the
			// params set below give it full width and content height before addView.
			View view = inflater.inflate(R.layout.add_showview_layout, null);
			qian_layout = (LinearLayout) view.findViewById(R.id.qian_layout);
			qian_remark = (EditText) view.findViewById(R.id.qian_remark);
			hou_remark = (EditText) view.findViewById(R.id.hou_remark);
			zuo_remark = (EditText) view.findViewById(R.id.zuo_remark);
			you_remark = (EditText) view.findViewById(R.id.you_remark);
			zuoqian_remark = (EditText) view.findViewById(R.id.zuoqian_remark);
			youqian_remark = (EditText) view.findViewById(R.id.youqian_remark);
			zuohou_remark = (EditText) view.findViewById(R.id.zuohou_remark);
			youhou_remark = (EditText) view.findViewById(R.id.youhou_remark);
			qian_type_one = (TextView) view.findViewById(R.id.qian_type_one);
			qian_type_two = (TextView) view.findViewById(R.id.qian_type_two);
			qian_type_three = (TextView) view
					.findViewById(R.id.qian_type_three);
			qian_type_four = (TextView) view.findViewById(R.id.qian_type_four);
			qian_type_five = (TextView) view.findViewById(R.id.qian_type_five);
			qian_type_six = (TextView) view.findViewById(R.id.qian_type_six);
			hou_layout = (LinearLayout) view.findViewById(R.id.hou_layout);
			zuo_layout = (LinearLayout) view.findViewById(R.id.zuo_layout);
			you_layout = (LinearLayout) view.findViewById(R.id.you_layout);
			zuoqian_layout = (LinearLayout) view
					.findViewById(R.id.zuoqian_layout);
			youqian_layout = (LinearLayout) view
					.findViewById(R.id.youqian_layout);
			zuohou_layout = (LinearLayout) view.findViewById(R.id.zuohou_layout);
			youhou_layout = (LinearLayout) view.findViewById(R.id.youhou_layout);
			hou_type_one = (TextView) view.findViewById(R.id.hou_type_one);
			// The type labels of hou through youhou all go to this class's onClick, which routes
			// them by id.
			hou_type_one.setOnClickListener(this);
			hou_type_two = (TextView) view.findViewById(R.id.hou_type_two);
			hou_type_two.setOnClickListener(this);
			hou_type_three = (TextView) view.findViewById(R.id.hou_type_three);
			hou_type_three.setOnClickListener(this);
			hou_type_four = (TextView) view.findViewById(R.id.hou_type_four);
			hou_type_four.setOnClickListener(this);
			hou_type_five = (TextView) view.findViewById(R.id.hou_type_five);
			hou_type_five.setOnClickListener(this);
			hou_type_six = (TextView) view.findViewById(R.id.hou_type_six);
			hou_type_six.setOnClickListener(this);
			zuo_type_one = (TextView) view.findViewById(R.id.zuo_type_one);
			zuo_type_one.setOnClickListener(this);
			zuo_type_two = (TextView) view.findViewById(R.id.zuo_type_two);
			zuo_type_two.setOnClickListener(this);
			zuo_type_three = (TextView) view.findViewById(R.id.zuo_type_three);
			zuo_type_three.setOnClickListener(this);
			zuo_type_four = (TextView) view.findViewById(R.id.zuo_type_four);
			zuo_type_four.setOnClickListener(this);
			zuo_type_five = (TextView) view.findViewById(R.id.zuo_type_five);
			zuo_type_five.setOnClickListener(this);
			zuo_type_six = (TextView) view.findViewById(R.id.zuo_type_six);
			zuo_type_six.setOnClickListener(this);
			you_type_one = (TextView) view.findViewById(R.id.you_type_one);
			you_type_one.setOnClickListener(this);
			you_type_two = (TextView) view.findViewById(R.id.you_type_two);
			you_type_two.setOnClickListener(this);
			you_type_three = (TextView) view.findViewById(R.id.you_type_three);
			you_type_three.setOnClickListener(this);
			you_type_four = (TextView) view.findViewById(R.id.you_type_four);
			you_type_four.setOnClickListener(this);
			you_type_five = (TextView) view.findViewById(R.id.you_type_five);
			you_type_five.setOnClickListener(this);
			you_type_six = (TextView) view.findViewById(R.id.you_type_six);
			you_type_six.setOnClickListener(this);
			zuoqian_type_one = (TextView) view
					.findViewById(R.id.zuoqian_type_one);
			zuoqian_type_one.setOnClickListener(this);
			zuoqian_type_two = (TextView) view
					.findViewById(R.id.zuoqian_type_two);
			zuoqian_type_two.setOnClickListener(this);
			zuoqian_type_three = (TextView) view
					.findViewById(R.id.zuoqian_type_three);
			zuoqian_type_three.setOnClickListener(this);
			zuoqian_type_four = (TextView) view
					.findViewById(R.id.zuoqian_type_four);
			zuoqian_type_four.setOnClickListener(this);
			zuoqian_type_five = (TextView) view
					.findViewById(R.id.zuoqian_type_five);
			zuoqian_type_five.setOnClickListener(this);
			zuoqian_type_six = (TextView) view
					.findViewById(R.id.zuoqian_type_six);
			zuoqian_type_six.setOnClickListener(this);
			youqian_type_one = (TextView) view
					.findViewById(R.id.youqian_type_one);
			youqian_type_one.setOnClickListener(this);
			youqian_type_two = (TextView) view
					.findViewById(R.id.youqian_type_two);
			youqian_type_two.setOnClickListener(this);
			youqian_type_three = (TextView) view
					.findViewById(R.id.youqian_type_three);
			youqian_type_three.setOnClickListener(this);
			youqian_type_four = (TextView) view
					.findViewById(R.id.youqian_type_four);
			youqian_type_four.setOnClickListener(this);
			youqian_type_five = (TextView) view
					.findViewById(R.id.youqian_type_five);
			youqian_type_five.setOnClickListener(this);
			youqian_type_six = (TextView) view
					.findViewById(R.id.youqian_type_six);
			youqian_type_six.setOnClickListener(this);
			zuohou_type_one = (TextView) view.findViewById(R.id.zuohou_type_one);
			zuohou_type_one.setOnClickListener(this);
			zuohou_type_two = (TextView) view.findViewById(R.id.zuohou_type_two);
			zuohou_type_two.setOnClickListener(this);
			zuohou_type_three = (TextView) view.findViewById(R.id.zuohou_type_three);
			zuohou_type_three.setOnClickListener(this);
			zuohou_type_four = (TextView) view.findViewById(R.id.zuohou_type_four);
			zuohou_type_four.setOnClickListener(this);
			zuohou_type_five = (TextView) view.findViewById(R.id.zuohou_type_five);
			zuohou_type_five.setOnClickListener(this);
			zuohou_type_six = (TextView) view.findViewById(R.id.zuohou_type_six);
			zuohou_type_six.setOnClickListener(this);
			youhou_type_one = (TextView) view.findViewById(R.id.youhou_type_one);
			youhou_type_one.setOnClickListener(this);
			youhou_type_two = (TextView) view.findViewById(R.id.youhou_type_two);
			youhou_type_two.setOnClickListener(this);
			youhou_type_three = (TextView) view.findViewById(R.id.youhou_type_three);
			youhou_type_three.setOnClickListener(this);
			youhou_type_four = (TextView) view.findViewById(R.id.youhou_type_four);
			youhou_type_four.setOnClickListener(this);
			youhou_type_five = (TextView) view.findViewById(R.id.youhou_type_five);
			youhou_type_five.setOnClickListener(this);
			youhou_type_six = (TextView) view.findViewById(R.id.youhou_type_six);
			youhou_type_six.setOnClickListener(this);
			ss_position_one = (TextView) view.findViewById(R.id.ss_position_one);
			ss_position_two = (TextView) view.findViewById(R.id.ss_position_two);
			ss_position_three = (TextView) view
					.findViewById(R.id.ss_position_three);
			ss_position_four = (TextView) view
					.findViewById(R.id.ss_position_four);
			ss_position_five = (TextView) view
					.findViewById(R.id.ss_position_five);
			ss_position_six = (TextView) view.findViewById(R.id.ss_position_six);
			ss_position_seven = (TextView) view
					.findViewById(R.id.ss_position_seven);
			ss_position_eight = (TextView) view
					.findViewById(R.id.ss_position_eight);
			upload_photo_layout = (LinearLayout) view
					.findViewById(R.id.upload_photo_layout);
			show_photo_layout = (LinearLayout) view
					.findViewById(R.id.show_photo_layout);
			add_photo = (AddImageView) view.findViewById(R.id.add_photo);
			ss_type = (TextView) view.findViewById(R.id.ss_type);
			ss_position = (TextView) view.findViewById(R.id.ss_position);
			type_container_layout = (LinearLayout) view
					.findViewById(R.id.type_container_layout);
			// Full width and wrap-content height, applied to the inflated root because inflation
			// with a null parent left it without params.
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			addView(view);
			// Runs last because every listener it sets dereferences the views looked up above.
			initEvent();
		}
	}

	/**
	 * Wires the eight direction toggles, the six qian type labels and the add-photo button.
	 */
	private void initEvent() {
		ss_position_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null tag marks the toggle as selected. Deselecting hides the block, clears
				// its label tags and flags through clearStatus, and empties its type list. This
				// keeps labels and list in agreement, so a later reselect starts with no types
				// picked.
				if (v.getTag() != null) {
					v.setSelected(false);
					qian_layout.setVisibility(View.GONE);
					clearStatus(qian_layout);
					qiantypes.clear();
					// The String argument picks List.remove(Object), which drops the entry equal
					// to "1"; an int argument would instead remove by index.
					positions.remove("1");
					v.setTag(null);
				} else {
					v.setSelected(true);
					positions.add("1");
					qian_layout.setVisibility(View.VISIBLE);
					// The tag becomes the boxed -1, which serves here only as a non-null selected
					// marker.
					v.setTag(position);
				}
				// Recomputed after every toggle: with one or more directions selected the photo
				// and type areas show, and after the last one is deselected they hide.
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);

				}
			}
		});
		// Same toggle pattern for code 2 and the hou block; the next six handlers repeat it for
		// codes 3 to 8, each with its own block and list.
		ss_position_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					hou_layout.setVisibility(View.GONE);
					clearStatus(hou_layout);
					houypes.clear();
					positions.remove("2");
					v.setTag(null);
				} else {
					v.setSelected(true);
					hou_layout.setVisibility(View.VISIBLE);
					positions.add("2");
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					zuo_layout.setVisibility(View.GONE);
					clearStatus(zuo_layout);
					zuotypes.clear();
					positions.remove("3");
					v.setTag(null);
				} else {
					v.setSelected(true);
					zuo_layout.setVisibility(View.VISIBLE);
					positions.add("3");
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					you_layout.setVisibility(View.GONE);
					clearStatus(you_layout);
					positions.remove("4");
					youtypes.clear();
					v.setTag(null);
				} else {
					v.setSelected(true);
					positions.add("4");
					you_layout.setVisibility(View.VISIBLE);
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					zuoqian_layout.setVisibility(View.GONE);
					positions.remove("5");
					clearStatus(zuoqian_layout);
					zuoqiantypes.clear();
					v.setTag(null);
				} else {
					v.setSelected(true);
					zuoqian_layout.setVisibility(View.VISIBLE);
					positions.add("5");
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_six.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					youqian_layout.setVisibility(View.GONE);
					positions.remove("6");
					clearStatus(youqian_layout);
					youqiantypes.clear();
					v.setTag(null);
				} else {
					v.setSelected(true);
					positions.add("6");
					youqian_layout.setVisibility(View.VISIBLE);
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_seven.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					zuohou_layout.setVisibility(View.GONE);
					clearStatus(zuohou_layout);
					positions.remove("7");
					zuohoutypes.clear();
					v.setTag(null);
				} else {
					v.setSelected(true);
					positions.add("7");
					zuohou_layout.setVisibility(View.VISIBLE);
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}
		});
		ss_position_eight.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (v.getTag() != null) {
					v.setSelected(false);
					youhou_layout.setVisibility(View.GONE);
					positions.remove("8");
					clearStatus(youhou_layout);
					youhoutypes.clear();
					v.setTag(null);
				} else {
					v.setSelected(true);
					positions.add("8");
					youhou_layout.setVisibility(View.VISIBLE);
					v.setTag(position);
				}
				if (showAddPhoto()) {
					upload_photo_layout.setVisibility(View.VISIBLE);
					type_container_layout.setVisibility(View.VISIBLE);
				} else {
					upload_photo_layout.setVisibility(View.GONE);
					type_container_layout.setVisibility(View.GONE);
				}
			}

		});
		// The qian labels toggle into qiantypes through these listeners rather than through
		// onClick, which has no cases for their ids.
		qian_type_one.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		qian_type_two.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		qian_type_three.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		qian_type_four.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		qian_type_five.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		qian_type_six.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ClickView(v, qiantypes);
			}
		});
		// Saves the current title text through SharePOperate before add_photo.setClick runs, so
		// the text is already stored when that call acts.
		add_photo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SharePOperate.putPhotoShowString(getType());
				add_photo.setClick();
			}

		});
	}

	/**
	 * 计算方向
	 * 
	 * @return
	 */
	public List<Direction> numberPositions() {
		// Builds one Direction per entry of positions, in selection order. For example, selecting
		// zuo and then qian, with only 凹陷 picked in qian, gives direction 3 with zuo's codes and
		// remark, then direction 1 with harm types [4] and qian's remark.
		directions.clear();
		for (int i = 0; i < positions.size(); i++) {
			Direction direction = new Direction();
			// The handlers in initEvent add only "1" to "8", so each entry meets one branch; any
			// other entry would still add a Direction with no fields set.
			if (positions.get(i).equals("1")) {
				direction.setHarmDirection(1);
				direction.setMemo(qian_remark.getText().toString().trim());
				direction.setHarmType(setTypes(qiantypes));
			} else if (positions.get(i).equals("2")) {
				direction.setHarmDirection(2);
				direction.setMemo(hou_remark.getText().toString().trim());
				direction.setHarmType(setTypes(houypes));
			} else if (positions.get(i).equals("3")) {
				direction.setHarmDirection(3);
				direction.setMemo(zuo_remark.getText().toString().trim());
				direction.setHarmType(setTypes(zuotypes));
			} else if (positions.get(i).equals("4")) {
				direction.setHarmDirection(4);
				direction.setMemo(you_remark.getText().toString().trim());
				direction.setHarmType(setTypes(youtypes));
			} else if (positions.get(i).equals("5")) {
				direction.setHarmDirection(5);
				direction.setMemo(zuoqian_remark.getText().toString().trim());
				direction.setHarmType(setTypes(zuoqiantypes));
			} else if (positions.get(i).equals("6")) {
				direction.setHarmDirection(6);
				direction.setMemo(youqian_remark.getText().toString().trim());
				direction.setHarmType(setTypes(youqiantypes));
			} else if (positions.get(i).equals("7")) {
				direction.setHarmDirection(7);
				direction.setMemo(zuohou_remark.getText().toString().trim());
				direction.setHarmType(setTypes(zuohoutypes));
			} else if (positions.get(i).equals("8")) {
				direction.setHarmDirection(8);
				direction.setMemo(youhou_remark.getText().toString().trim());
				direction.setHarmType(setTypes(youhoutypes));
			}
			// Added even when no types were picked; typeISNull is how a caller finds that case.
			directions.add(direction);
		}
		return directions;
	}

	/**
	 * Checks the list last built by numberPositions, so numberPositions must run first. Returns
	 * true as soon as one direction has a null or empty harm type list, and false when there are
	 * no directions. Example: directions 3 with [4] and 1 with [] give true at the second entry.
	 */
	public boolean typeISNull() {
		if (directions != null) {
			if (directions.size() > 0) {
				for (int i = 0; i < directions.size(); i++) {
					if (directions.get(i).getHarmType() == null
							|| directions.get(i).getHarmType().size() <= 0) {
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 设置初始信息
	 * 
	 * @param class_name
	 */
	public void setType(String class_name) {
		// Appends a fixed suffix to the given class name; getType reads this same text back,
		// suffix included.
		ss_type.setText(class_name + "损伤位置");
	}

	/**
	 * Returns the title text as shown, including the suffix added by setType; the add-photo
	 * handler saves this value.
	 */
	public String getType() {
		return ss_type.getText().toString();
	}

	/**
	 * True once positions holds at least one code; the toggle handlers use it to show or hide the
	 * photo and type areas.
	 */
	public boolean showAddPhoto() {
		if (positions != null && positions.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断视图是否被选中（标签与当前位置不同）
	 * 
	 * @param v
	 * @return
	 */
	public boolean haveSelect(View v) {
		// Returns false while position is -1. Otherwise a view counts as selected unless its tag
		// is an Integer equal to position, and a null tag also counts as selected; a tag of
		// another type makes the cast throw.
		if (position == -1) {
			return false;
		}
		if (v.getTag() != null) {
			int value = (Integer) v.getTag();
			if (position == value) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps each label text to a code, keeping list order: 划痕 1, 划伤 2, 擦伤 3, 凹陷 4, 裂痕 5, 脱落 6; any
	 * other text is skipped. Example: ["凹陷", "划痕"] gives [4, 1]. A new list is built on each call,
	 * so no two directions share one.
	 */
	public List<Integer> setTypes(List<String> types) {
		List<Integer> int_types = new ArrayList<>();
		int_types.clear();
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).equals("划痕")) {
				int_types.add(1);
			} else if (types.get(i).equals("划伤")) {
				int_types.add(2);
			} else if (types.get(i).equals("擦伤")) {
				int_types.add(3);
			} else if (types.get(i).equals("凹陷")) {
				int_types.add(4);
			} else if (types.get(i).equals("裂痕")) {
				int_types.add(5);
			} else if (types.get(i).equals("脱落")) {
				int_types.add(6);
			}
		}
		return int_types;
	}

	/**
	 * 清除所有被选中的TV
	 * 
	 * @param layout
	 */
	public void clearStatus(LinearLayout layout) {
		// Expects the block's children at indexes 1 and 2 to be LinearLayout rows. A block with
		// fewer children yields null rows and the loops throw, and a child of another view type
		// fails the cast.
		LinearLayout first_layout = (LinearLayout) layout.getChildAt(1);
		LinearLayout second_layout = (LinearLayout) layout.getChildAt(2);
		// Resetting both the selected flag and the tag makes ClickView's next click on each label
		// an add rather than a remove.
		for (int i = 0; i < first_layout.getChildCount(); i++) {
			first_layout.getChildAt(i).setSelected(false);
			first_layout.getChildAt(i).setTag(null);
		}
		for (int i = 0; i < second_layout.getChildCount(); i++) {
			second_layout.getChildAt(i).setSelected(false);
			second_layout.getChildAt(i).setTag(null);
		}
	}

	/**
	 * 获取损伤类型
	 * 
	 * @return types
	 */
	public List<Integer> getTypes() {
		return int_types;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Counts every child of show_photo_layout; showPhoto adds one thumbnail per photo and the
	 * delete handler removes it.
	 */
	public int getPhotoCount() {
		return show_photo_layout.getChildCount();
	}

	/**
	 * 获取方向说明
	 * 
	 * @return remark
	 */
	public String getMemo() {
		// Reads only the qian remark box; numberPositions is the path that reads every direction's
		// remark.
		return qian_remark.getText().toString().trim();
	}

	/**
	 * Toggles one type label. A null tag means not picked, so the label is selected, tagged with
	 * its text, and the text is added; otherwise it is unselected and untagged, and the first
	 * equal string is removed. The displayed text must exactly match a string in setTypes to
	 * become a code.
	 */
	public void ClickView(View v, List<String> typeStrings) {
		TextView tv = (TextView) v;
		if (tv.getTag() != null) {
			tv.setSelected(false);
			typeStrings.remove(tv.getText().toString());
			tv.setTag(null);
		} else {
			tv.setSelected(true);
			tv.setTag(tv.getText().toString());
			typeStrings.add(tv.getText().toString());
		}
	}

	/**
	 * 将dp转化为px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public int dp2px(Context context, int dp) {
		// Scales dp by the screen density and truncates toward zero: 60 dp at density 1.5 gives 90
		// px, and at density 2.75 gives 165 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 添加图片
	 * 
	 * @param bitmap
	 */
	public void showPhoto(Bitmap bitmap) {
		// Adds a 60 dp square thumbnail to the strip and records the bitmap.
		ImageView im = new ImageView(context);
		im.setPadding(5, 0, 0, 0);// 设置图片左边5个像素的间隙
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dp2px(context, 60), dp2px(context, 60));
		im.setLayoutParams(params);
		// 拉伸填满整个视图
		im.setScaleType(ImageView.ScaleType.FIT_XY);
		im.setImageBitmap(bitmap);
		show_photo_layout.addView(im);
		bitmaps.add(bitmap);
		// The bitmap is kept as the view's tag so the click handler finds the exact instance to
		// show and delete.
		im.setTag(bitmap);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Opens a dialog that shows the full picture as the background of show_pic, with a
				// delete button.
				final Bitmap bitmap = (Bitmap) v.getTag();
				final Drawable drawable = new BitmapDrawable(bitmap);
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_picture, null);
				ImageView delete, show_pic;
				delete = (ImageView) view.findViewById(R.id.delete_pic);
				show_pic = (ImageView) view.findViewById(R.id.show_pic);
				show_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				show_pic.setBackgroundDrawable(drawable);
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.setView(view).create();
				dialog.show();
				// Delete removes this bitmap from bitmaps and this thumbnail from the strip,
				// keeping getImage and getPhotoCount in step, then closes the dialog.
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						bitmaps.remove(bitmap);
						show_photo_layout.removeView(v);
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Each call fills the iamges list anew from the current photos, so each submit sends each
	 * photo once. The file type is fixed to "jpg" to match the JPEG encoding in Bitmap2Bytes.
	 */
	public List<ImageBean> getImage() {
		if (bitmaps != null) {
			iamges.clear();
			for (int i = 0; i < bitmaps.size(); i++) {
				ImageBean imageBean = new ImageBean();
				// Base64.DEFAULT wraps output with a newline every 76 characters, so the stored
				// string contains line breaks.
				String base64string = Base64.encodeToString(
						Bitmap2Bytes(bitmaps.get(i)), Base64.DEFAULT);
				imageBean.setBase64String(base64string);
				imageBean.setFileType("jpg");
				iamges.add(imageBean);
			}
		}

		return iamges;
	}

	/**
	 * Compresses the whole bitmap to JPEG at quality 100 in memory; JPEG keeps no alpha channel,
	 * so transparency is lost.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void onClick(View v) {
		// Routes the type labels of hou through youhou to ClickView with their direction's list.
		// The id alone selects the list, so each label's id must belong to its own block.
		switch (v.getId()) {
		case R.id.hou_type_one:
			ClickView(v, houypes);
			break;
		case R.id.hou_type_two:
			ClickView(v, houypes);
			break;
		case R.id.hou_type_three:
			ClickView(v, houypes);
			break;
		case R.id.hou_type_four:
			ClickView(v, houypes);
			break;
		case R.id.hou_type_five:
			ClickView(v, houypes);
			break;
		case R.id.hou_type_six:
			ClickView(v, houypes);
			break;
		case R.id.zuo_type_one:
			ClickView(v, zuotypes);
			break;
		case R.id.zuo_type_two:
			ClickView(v, zuotypes);
			break;
		case R.id.zuo_type_three:
			ClickView(v, zuotypes);
			break;
		case R.id.zuo_type_four:
			ClickView(v, zuotypes);
			break;
		case R.id.zuo_type_five:
			ClickView(v, zuotypes);
			break;
		case R.id.zuo_type_six:
			ClickView(v, zuotypes);
			break;
		case R.id.you_type_one:
			ClickView(v, youtypes);
			break;
		case R.id.you_type_two:
			ClickView(v, youtypes);
			break;
		case R.id.you_type_three:
			ClickView(v, youtypes);
			break;
		case R.id.you_type_four:
			ClickView(v, youtypes);
			break;
		case R.id.you_type_five:
			ClickView(v, youtypes);
			break;
		case R.id.you_type_six:
			ClickView(v, youtypes);
			break;
		case R.id.zuoqian_type_one:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.zuoqian_type_two:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.zuoqian_type_three:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.zuoqian_type_four:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.zuoqian_type_five:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.zuoqian_type_six:
			ClickView(v, zuoqiantypes);
			break;
		case R.id.youqian_type_one:
			ClickView(v, youqiantypes);
			break;
		case R.id.youqian_type_two:
			ClickView(v, youqiantypes);
			break;
		case R.id.youqian_type_three:
			ClickView(v, youqiantypes);
			break;
		case R.id.youqian_type_four:
			ClickView(v, youqiantypes);
			break;
		case R.id.youqian_type_five:
			ClickView(v, youqiantypes);
			break;
		case R.id.youqian_type_six:
			ClickView(v, youqiantypes);
			break;
		case R.id.zuohou_type_one:
			ClickView(v, zuohoutypes);
			break;
		case R.id.zuohou_type_two:
			ClickView(v, zuohoutypes);
			break;
		case R.id.zuohou_type_three:
			ClickView(v, zuohoutypes);
			break;
		case R.id.zuohou_type_four:
			ClickView(v, zuohoutypes);
			break;
		case R.id.zuohou_type_five:
			ClickView(v, zuohoutypes);
			break;
		case R.id.zuohou_type_six:
			ClickView(v, zuohoutypes);
			break;
		case R.id.youhou_type_one:
			ClickView(v, youhoutypes);
			break;
		case R.id.youhou_type_two:
			ClickView(v, youhoutypes);
			break;
		case R.id.youhou_type_three:
			ClickView(v, youhoutypes);
			break;
		case R.id.youhou_type_four:
			ClickView(v, youhoutypes);
			break;
		case R.id.youhou_type_five:
			ClickView(v, youhoutypes);
			break;
		case R.id.youhou_type_six:
			ClickView(v, youhoutypes);
			break;
		// Ids not listed are ignored; the qian labels have their own listeners and never reach
		// this method.
		default:
			break;
		}

	}
}
